/*
 * Shows one level of a member hierarchy inside SelectActivity. When type is 1 the level lists
 * positions; otherwise it lists working procedures, and their endpoint depends on whether a parent
 * member exists. The arguments carry the parent member as JSON, a breadcrumb path, the type, the
 * position id and an auto-descend flag, and onCreate restores them. Each onResume loads the level
 * through BuildApiCaller and refills the list behind SelectAdapter. Tapping a leaf posts a
 * SelectMemberEvent over EventBus, and tapping a branch pushes a child fragment onto the back
 * stack. New members are created from an input dialog, and the level is then reloaded.
 */
package com.lordetor.builder.ui_old.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.SelectAdapter;
import com.lordetor.builder.event.SelectMemberEvent;
import com.lordetor.builder.model.GetParentPositionWorkingprocedureModel;
import com.lordetor.builder.model.Member;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.SelectActivity;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and injects the RecyclerView field below, so both are ready before
 * onViewCreated.
 */
@ContentView(R.layout.frag_member_list)
public class MemberListFrag extends BaseFragment {

    private static final String KEY_PM = "PM";
    /**
     * Parent whose children are listed here, or null at the root; null changes the load endpoint,
     * the adapter flags and the ParentID sent when adding.
     */
    private Member pm;
    /**
     * Breadcrumb of ancestor names joined by ">", sent with every SelectMemberEvent this fragment
     * posts.
     */
    private String path;
    /**
     * Passed by reference to the adapter; loadData clears and refills it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<Member> list;
    SelectAdapter sectionAdapter;
    private FragmentManager mFragmentManager;

    @ViewInject(R.id.frag_member_list)
    private RecyclerView mRecyclerView;

    /**
     * 1 selects positions with single selection; any other value takes the working-procedure
     * branches, and 2 gets extra handling in the adapter flags and after an add.
     */
    private int type;
    private String positionId;
    /**
     * When true at the root, the first load opens the first related member; it is reset to false
     * before navigating, so this happens once and the child receives false.
     */
    private boolean toSec;

    /**
     * A null model is serialized by Gson as "null", which fromJson turns back into a null pm, so
     * the root level is built with a null model.
     */
    public static MemberListFrag getInstance(Member model, String path, int type, String positionId,boolean toSec) {
        MemberListFrag frag = new MemberListFrag();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PM, new Gson().toJson(model));
        bundle.putString("path",path);
        bundle.putInt("type",type);
        bundle.putString("positionId",positionId);
        bundle.putBoolean("toSec",toSec);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                pm = new Gson().fromJson(getArguments().getString(KEY_PM), new TypeToken<Member>() {
                }.getType());
                path = getArguments().getString("path");
                type = getArguments().getInt("type");
                positionId = getArguments().getString("positionId");
                toSec = getArguments().getBoolean("toSec");
                // Example: path "A" and parent "B" give "A>B"; an empty path gives just "B".
                if (!TextUtils.isEmpty(path) && pm != null) {
                    path = path + ">" + pm.getName();
                } else {
                    path = pm.getName();
                }
            } catch (Exception e) {
            }
        }
        // Uses the activity's manager so cilck can replace the shared container
        // frag_members_content.
        mFragmentManager = getActivity().getSupportFragmentManager();
        this.list = new ArrayList<>();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot of the activity's current selection, handed to the adapter so rows can show as
        // checked.
        List<Member> selects = ((SelectActivity)getActivity()).getSelectedMembers();
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Resulting flags: type 2 at the root gives canAdd true and canSelect false; type 2 below
        // the root gives canAdd false and canSelect true; type 1 gives true and false; any other
        // type gives true and true.
        boolean canAdd = type != 2 || pm == null;
        boolean canSelect = type != 2 || pm != null;
        if (type == 1) {
            canSelect = false;
        }
        sectionAdapter = new SelectAdapter(R.layout.item_member_content,
                list, canAdd, canSelect,selects);
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member model = (Member) adapter.getItem(position);
                // Unchecking clears the row flag here, while checking only posts the event; the
                // row then picks up its state from refreshSelection. The second event argument is
                // true only for type 1.
                if (model.getIsChildren() == 1) {//选择，取消选择
                    if (model.isChecked()) {
                        model.setChecked(false);
                        EventBus.getDefault().post(new SelectMemberEvent(false,type == 1 ? true : false,model,path));
                    } else {
                        EventBus.getDefault().post(new SelectMemberEvent(true,type == 1 ? true : false,model,path));
                    }
                } else {
                    // Rows that are not leaves navigate only when isChildren is 2, because sec is
                    // false here.
                    cilck(model, false);
                }
                refreshSelection();
            }
        });
        sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The image on a leaf row adds a member beneath that leaf; toSec false means
                    // no navigation after the add.
                    case R.id.item_member_img:
                        Member model = (Member) adapter.getItem(position);
                        if (model.getIsChildren() == 1) {
                            // Stored in a field because the dialog callback reads it later through
                            // add(String, boolean).
                            toAddParentId = model.getId();
                            showAddDialog(false);
                        }
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(sectionAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the back stack, so each level reloads from
        // the server; an empty addId marks nothing as newly added.
        loadData("");
    }
    private void refreshSelection(){
        // The 100 ms delay lets event subscribers update the activity's selection before the
        // adapter reads it. The callback calls getActivity() and does nothing if it runs after detach.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                List<Member> selects = ((SelectActivity)getActivity()).getSelectedMembers();
                // Positions are single-select: only the row whose id equals the first selected
                // member stays checked, and every other row in this list is unchecked.
                if(type == 1 && selects.size() > 0){//岗位单选，只选一个
                    Member temp = selects.get(0);
                    for(Member item:list){
                        if(temp.getId().equals(item.getId())){
                            item.setChecked(true);
                        }else{
                            item.setChecked(false);
                        }
                    }
                }
                sectionAdapter.setSelectedMembers(selects);
                sectionAdapter.notifyDataSetChanged();
            }
        },100);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Navigates when sec forces it or the member is a branch (isChildren 2). The child inherits
     * this level's path, which already ends with pm's name, plus type, positionId and the current
     * toSec. The back stack entry lets Back return here, and commitAllowingStateLoss allows the
     * call from network callbacks after state is saved.
     */
    private void cilck(Member item, boolean sec) {
        if (sec || item.getIsChildren() == 2) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setBreadCrumbTitle(item.getName());
            transaction.replace(R.id.frag_members_content,
                    getInstance(item, path, type,positionId,toSec));
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Handler for the add button, bound by xUtils. At the root the new member gets an empty parent
     * id, and toSec true asks add to open a newly added root procedure.
     */
    @Event(R.id.frag_members_add)
    private void add(View view) {
        if (pm == null)
            toAddParentId = "";
        else
            toAddParentId = pm.getId();
        showAddDialog(true);
    }

    private String toAddParentId;

    /**
     * The toSec parameter shadows the field of the same name; only the parameter reaches add.
     */
    private void showAddDialog(boolean toSec) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_input,
                null);
        final EditText name = (EditText) view.findViewById(R.id.dlg_input_edit);
        new AlertDialog.Builder(getContext()).setTitle("请填写").
                setView(view).setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        add(name.getText().toString(), toSec);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Creates the member with an empty Id so the server assigns one; IsChildren is sent as the
     * string "0".
     */
    private void add(String memberName, boolean sec) {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", "");
        params.put("ParentID", toAddParentId);
        params.put("Name", memberName);
        params.put("IsChildren", "0");
        String url = "";
        if (type == 1) {
            url = "/Api/QsTrack/QsTrackController/AddQPosition";
        } else {
            url = "/Api/QsTrack/QsTrackController/AddWorkingProcedure";
        }
        new BuildApiCaller(url, new TypeToken<ReponseModel<Member>>() {
        }.getType()).call(params, new ApiCallback<Member>() {
            @Override
            public void onSuccess(Member result) {
                // Type 2 at the root may open the new member and then reloads. Type 2 below the
                // root reloads with the new id so that member comes back checked and announced.
                // Other types just reload.
                if (type == 2) {
                    if (pm == null) {//工址
                        if (sec) {
                            cilck(result, true);
                        }
                        loadData("");
                    } else {
                        loadData(result.getId());
                    }
                } else {//岗位
                    loadData("");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    private void loadData(String addId) {
        String parentID = pm == null ? "" : pm.getId();
        String url = "";
        if (type == 1) {//岗位
            url = "/Api/QsTrack/QsTrackController/GetQPositions";
        } else {
            if (pm == null) {
                url = "/Api/QsTrack/QsTrackController/GetParentPositionWorkingprocedureModel";
            } else {
                url = "/Api/QsTrack/QsTrackController/GetPositionWorkingprocedureModel";
            }
        }

        // Only the root working-procedure endpoint wraps its rows in a model whose
        // getWorkingprocedureProces holds the list; the other endpoints return the list directly.
        if (url.equals("/Api/QsTrack/QsTrackController/GetParentPositionWorkingprocedureModel")) {
            final Map<String, Object> params = new HashMap<>();
            params.put("ParentID", parentID);
            // A null positionId is sent as an empty string.
            params.put("PostinonId", positionId == null ? "" : positionId);
            new BuildApiCaller(url, new TypeToken<ReponseModel<GetParentPositionWorkingprocedureModel>>() {
            }.getType()).call(params, new ApiCallback<GetParentPositionWorkingprocedureModel>() {
                @Override
                public void onSuccess(GetParentPositionWorkingprocedureModel result) {
                    for (Member member : result.getWorkingprocedureProces()) {
                        // Related leaves come back preselected: each one is checked and announced
                        // to the activity before the rows are shown.
                        if (member.getIsRelation() == 1 && member.getIsChildren() == 1) {
                            member.setChecked(true);
                            EventBus.getDefault().post(new SelectMemberEvent(true,type == 1,member,path));
                        }
                        // Matches the member just created by add, so it starts out selected.
                        if (member.getId().equals(addId)) {
                            member.setChecked(true);
                            EventBus.getDefault().post(new SelectMemberEvent(true,type == 1 ? true : false,member,path));
                        }
                    }
                    // Cleared and refilled in place to keep the adapter's reference valid.
                    list.clear();
                    list.addAll(result.getWorkingprocedureProces());
                    sectionAdapter.notifyDataSetChanged();
                    // Auto-descend happens only at the root, into the first member with isRelation
                    // 1, and the loop stops after that member.
                    if (toSec && pm == null) {
                        for (Member model : result.getWorkingprocedureProces()) {
                            if (model.getIsRelation() == 1) {
                                toSec = false;
                                cilck(model, false);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errMsg) {

                    super.onFailure(errMsg);
                }
            });
        } else {
            final Map<String, Object> params = new HashMap<>();
            params.put("ParentID", parentID);
            params.put("PostinonId", positionId == null ? "" : positionId);
            new BuildApiCaller(url, new TypeToken<ReponseModel<List<Member>>>() {
            }.getType()).call(params, new ApiCallback<List<Member>>() {
                @Override
                public void onSuccess(List<Member> result) {
                    // Applies the same preselection rules as the root branch, for positions and
                    // for working procedures below the root.
                    for (Member member : result) {
                        if (member.getIsRelation() == 1 && member.getIsChildren() == 1) {
                            member.setChecked(true);
                            EventBus.getDefault().post(new SelectMemberEvent(true,type == 1,member,path));
                        }
                        if (member.getId().equals(addId)) {
                            member.setChecked(true);
                            EventBus.getDefault().post(new SelectMemberEvent(true,type == 1 ? true : false,member,path));
                        }
                    }
                    list.clear();
                    list.addAll(result);
                    sectionAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String errMsg) {

                    super.onFailure(errMsg);
                }
            });
        }
    }
}
