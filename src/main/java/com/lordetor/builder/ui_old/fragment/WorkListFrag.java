/*
 * A list screen that fetches tracked records from the server, filtered by the kind and type
 * arguments, and shows them in a swipe-to-refresh list. It reloads when a ChangeProjectEvent or
 * SelectKindEvent arrives; a SelectKindEvent with kind -1 keeps the current kind and only forces a
 * reload. A long click stores the row in selectedModel and opens a float menu at the last
 * PointEvent position. That menu offers delete or revoke only to the account that owns the row.
 * After a confirmed delete or revoke succeeds, the result is broadcast as a SelectKindEvent(-1),
 * so every subscribed list reloads. Event registration spans onCreate to onDestroy, while the
 * adapter and list used by loadData exist only after onViewCreated.
 */
package com.lordetor.builder.ui_old.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.WorkAdapter;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.SelectKindEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qstrack.QsTrackListNewModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.QSActivity;
import com.lordetor.builder.ui_old.QTestActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_work_list)
public class WorkListFrag extends BaseFragment {
    @ViewInject(R.id.work_list)
    RecyclerView lstWork;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * kind is sent as the "Kind" request parameter and can be replaced by a SelectKindEvent; type
     * is fixed at creation and sent as "Staus".
     */
    int kind = 0;
    int type = 0;
    List<QsTrackListNewModel> works;
    WorkAdapter adapter;
    private View notDataView;
    /**
     * Set by each long click and read later by the menus and the confirm-dialog callbacks, so
     * those actions always target the most recently long-clicked row.
     */
    QsTrackListNewModel selectedModel;
    /**
     * Read once in onCreate; its account is compared with each row's track user name to decide
     * which menu entries appear.
     */
    private LoginToken loginToken;

    /**
     * Arguments go through the Bundle so onCreate reads the same values back even when the system
     * recreates the fragment from its arguments.
     */
    public static WorkListFrag getInstance(int type, int kind) {
        WorkListFrag frag = new WorkListFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("kind", kind);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a missing argument means type 0 and kind
        // 0.
        type = getArguments().getInt("type");
        kind = getArguments().getInt("kind");
        loginToken = SpUtil.getInstance().getToken();

        // Registered here and unregistered in onDestroy, so events are received for the whole
        // create-to-destroy lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKindSelect(SelectKindEvent event) {
        // -1 is the "reload only" signal used by swipe refresh and after delete or revoke; for
        // example, an event with kind 2 sets kind to 2 and reloads with Kind "2", while -1 reloads
        // with the current kind.
        if (event.getKind() != -1)
            kind = event.getKind();

        Log.v("onKindSelect", kind + "-------------");
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        // The stored point positions the float menu; the field starts at (0,0), so the menu
        // appears at the origin until a PointEvent arrives.
        mPoint = event.getmPoint();
    }

    private Point mPoint = new Point();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with attachToRoot false so the view stays detached until loadData installs it
        // as the adapter's empty view; tapping it retries the request.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) lstWork.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting from the main thread with a MAIN subscriber delivers immediately to
                // every registered subscriber, including this fragment, which reloads with its
                // current kind.
                SelectKindEvent se = new SelectKindEvent();
                se.setKind(-1);
                EventBus.getDefault().post(se);

                loadData();
            }
        });
        // The adapter holds this same list instance, and loadData refills it in place, so the
        // field must not be reassigned after the adapter is created.
        works = new ArrayList<>();
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        adapter = new WorkAdapter(R.layout.item_work, works);

        lstWork.setAdapter(adapter);
        lstWork.setLayoutManager(new LinearLayoutManager(getContext()));
        lstWork.addItemDecoration(divider);
        adapter.bindToRecyclerView(lstWork);
        // Paging is off because loadData replaces the whole list from one request.
        adapter.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QsTrackListNewModel model = (QsTrackListNewModel) adapter.getItem(position);
                moveToQs(model);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                selectedModel = (QsTrackListNewModel) adapter.getItem(position);
                FloatMenu floatMenu = new FloatMenu(getActivity());
                List<MenuItem> ms = new ArrayList<>();

                // Kind 3 rows are processes (menu ids 1 and 2) and all others are issues (ids 3
                // and 4). Delete needs status 0; revoke needs status 2 for processes and status 1
                // for issues; both need the row's track user name to equal the logged-in account.
                // For example, a kind 3, status 2 row owned by the current account gets only id 2,
                // which leads to doCancel(0).
                if (selectedModel.getKind() == 3) {
                    if (selectedModel.getStatus() == 0 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                        ms.add(new MenuItem().setId(1).setItem("\u5220\u9664\u8be5\u5de5\u5e8f"));
                    if (selectedModel.getStatus() == 2 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                        ms.add(new MenuItem().setId(2).setItem("\u64a4\u9500\u8be5\u5de5\u5e8f"));
                }else{
                    if (selectedModel.getStatus() == 0 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                        ms.add(new MenuItem().setId(3).setItem("\u5220\u9664\u8be5\u95ee\u9898"));
                    if (selectedModel.getStatus() == 1 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                        ms.add(new MenuItem().setId(4).setItem("\u64a4\u9500\u8be5\u95ee\u9898"));
                }
                floatMenu.items(ms);
                // When no entry qualifies, nothing is shown, but the long click is still consumed
                // by returning true.
                if(ms.size() > 0)
                    floatMenu.show(mPoint);
                floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(MenuItem item) {
                        // The ids map to the same actions as in onContextItemSelected: 1 and 3
                        // delete, 2 and 4 revoke, with 0 for processes and 1 for issues.
                        if(item.getId() == 1){
                            doDelete(0);
                        }else if(item.getId() == 2){
                            doCancel(0);
                        }else if(item.getId() == 3){
                            doDelete(1);
                        }else if(item.getId() == 4){
                            doCancel(1);
                        }

                    }
                });
                return true;
            }
        });
        // Context menu offering delete/revoke for the item selected by long click
        lstWork.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // selectedModel stays null until the first long click, so no entries are added
                // before then; the conditions mirror the float menu.
                if (selectedModel != null) {
                    if (selectedModel.getKind() == 3) {
                        if (selectedModel.getStatus() == 0 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                            menu.add(0, 1, 0, "\u5220\u9664\u8be5\u5de5\u5e8f");
                        if (selectedModel.getStatus() == 2 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                            menu.add(0, 2, 0, "\u64a4\u9500\u8be5\u5de5\u5e8f");

                    }else{
                        if (selectedModel.getStatus() == 0 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                            menu.add(0, 3, 0, "\u5220\u9664\u8be5\u95ee\u9898");
                        if (selectedModel.getStatus() == 1 && loginToken.getAccount().equals(selectedModel.getTrackUserName()))
                            menu.add(0, 4, 0, "\u64a4\u9500\u8be5\u95ee\u9898");
                    }
                }
            }
        });
        loadData();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Context item selections reach every attached fragment, so several instances of this list
        // may receive the same item; only the visible one acts on it. Returning false lets
        // dispatch continue.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case 1:
                    doDelete(0);
                    break;
                case 2:
                    doCancel(0);
                    break;
                case 3:
                    doDelete(1);
                    break;
                case 4:
                    doCancel(1);
                    break;
            }
        }
        return false;
    }

    /**
     * Revokes the selected item after confirmation.
     * 0 process
     * 1 issue
     */
    private void doCancel(int type) {
        // The type argument only changes the dialog wording; the endpoint is chosen later from
        // selectedModel's kind when the user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\u64a4\u9500");
        builder.setMessage("\u662f\u5426\u8981\u64a4\u9500\u8be5" + (type == 0 ? "\u5de5\u5e8f" : "\u95ee\u9898") + "\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                // The revoke request carries the row id and a Status of "0".
                params.put("Id", selectedModel.getId());
                params.put("Status", "0");
                // Kind 3 rows go to RevokeQualitychecking and all others to RevokeQstrack, which
                // matches the kind test that built the menu.
                new BuildApiCaller(selectedModel.getKind() == 3 ? "/Api/QsTrack/QsTrackController/RevokeQualitychecking" : "/Api/QsTrack/QsTrackController/RevokeQstrack", new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel result) {
                        ToastUtil.info("\u64a4\u9500\u6210\u529f");
                        //refresh
                        SelectKindEvent se = new SelectKindEvent();
                        se.setKind(-1);
                        EventBus.getDefault().post(se);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only the base callback runs; the list is not reloaded.
                        super.onFailure(msg);
                    }
                });
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes the selected item after confirmation.
     * 0 process
     * 1 issue
     */
    private void doDelete(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\u5220\u9664");
        builder.setMessage("\u662f\u5426\u8981\u5220\u9664\u8be5" + (type == 0 ? "\u5de5\u5e8f" : "\u95ee\u9898") + "\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Map<String, Object> p = new HashMap<>();
                List<String> ids = new ArrayList<>();
                // The delete endpoints take a list of ids, so the single row id is wrapped in a
                // one-element list.
                ids.add(selectedModel.getId());
                p.put("Ids", ids);
                // Uses the same kind 3 test as revoke to choose between the two delete endpoints.
                new BuildApiCaller(selectedModel.getKind() == 3 ? "/Api/QsTrack/QsTrackController/DelQualitychecking" : "/Api/QsTrack/QsTrackController/DelQstrack",
                        new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType()).call(p, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel result) {
                        ToastUtil.info("\u5220\u9664\u6210\u529f");
                        //refresh
                        SelectKindEvent se = new SelectKindEvent();
                        se.setKind(-1);
                        EventBus.getDefault().post(se);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                    }
                });
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void moveToQs(QsTrackListNewModel model) {
        Intent intent;
        // Kind 3 rows open QTestActivity with only the id; other rows open QSActivity and also
        // pass their kind.
        if (model.getKind() == 3) {
            intent = new Intent(getContext(), QTestActivity.class);
            intent.putExtra("id", model.getId());
        } else {
            intent = new Intent(getContext(), QSActivity.class);
            intent.putExtra("id", model.getId());
            intent.putExtra("kind", model.getKind());
        }
        startActivity(intent);
    }

    private void loadData() {
        Map<String, Object> param = new HashMap<>();
        // Both values are sent as strings; type goes under the key "Staus".
        param.put("Kind", kind + "");
        param.put("Staus", type + "");
        new BuildApiCaller("/Api/QsTrack/QsTrackController/GetQsTracks", new TypeToken<ReponseModel<List<QsTrackListNewModel>>>() {
        }.getType()).call(param, new ApiCallback<List<QsTrackListNewModel>>() {
            @Override
            public void onSuccess(List<QsTrackListNewModel> result) {
                // The empty view is attached only after the first successful response, so it does
                // not appear while the first load is still running.
                adapter.setEmptyView(notDataView);
                // Clearing and then refilling the shared list keeps the adapter's reference valid
                // before notifyDataSetChanged redraws it.
                works.clear();
                mSwipeRefreshLayout.setRefreshing(false);
                works.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the spinner stops and the previously shown rows stay unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
                super.onFailure(msg);
            }
        });
    }
}
