/*
 * Lets the user pick a WBS node, browsing it through one tab per position mark with an "All" tab
 * first, and hands the choice back to the caller as JSON. The caller starts it through open();
 * onCreate reads the extras, rebuilds the ancestor chain of any preselected node from the local
 * database and builds the tabs. Each ProgressDataEvent reloads the marks and rebuilds the tabs. A
 * new node can be added through showAddWbsDialog, which posts it to the server or, if that fails,
 * saves it locally with a queued sync request; either path returns it as the result through
 * save().
 */
package com.lordetor.builder.ui_v4.wbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.db.WbsProcessModel;
import com.lordetor.builder.event.sererdata.ProgressDataEvent;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.AllMarkActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_xingxiang_wbs)
public class WbsWrapActivity extends BaseActivity {

    @ViewInject(R.id.act_xingxiang_wbs_pager)
    ViewPager pager;
    @ViewInject(R.id.act_xingxiang_wbs_tab)
    TabLayout tabLayout;
    private boolean isDefaultWbs = true;
    @ViewInject(R.id.act_xingxiang_wbs_lay)
    View viewHead;
    private List<PositionMarkModel> positionMarks;
    private int chooseType = -1;
    private boolean isAll = false;
    private boolean isMore;

    /**
     * Packs every argument into an extra under its parameter's name and starts this screen for a
     * result, so the caller gets the selection back in its own onActivityResult under requestCode.
     */
    public static void open(Activity context, int chooseType,int RourceType,String RangeIds,String choosedWbs,String parent,String children, boolean isMore,int requestCode)
    {
        Intent intent = new Intent(context, WbsWrapActivity.class);
        intent.putExtra("chooseType",chooseType);
        intent.putExtra("RourceType",RourceType);
        intent.putExtra("RangeIds",RangeIds);
        intent.putExtra("choosedWbs",choosedWbs);
        intent.putExtra("parent",parent);
        intent.putExtra("isMore",isMore);
        intent.putExtra("children",children);
        context.startActivityForResult(intent,requestCode);
    }
    /**
     * Ancestors of the preselected node, ordered from the root down to the node itself; each tab
     * fragment receives this list.
     */
    private List<WbsModel> parents = new ArrayList<>();
 private String RangeIds;
    private int RourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }

            }
        });
        setTitle("选择WBS");
        positionMarks = new ArrayList<>();
        loadPositionMarks();
        // The extras are read after loadPositionMarks has already set the adapter, but fragments
        // read these fields only when the pager asks for an item.
        isMore = getIntent().getBooleanExtra("isMore",false);
        chooseType = getIntent().getIntExtra("chooseType",-1);
        RourceType = getIntent().getIntExtra("RourceType",0);
        RangeIds = getIntent().getStringExtra("RangeIds");
        selectWbs = new ArrayList<>();
        selectWbsProcess = new ArrayList<>();
        parents = new ArrayList<>();
        String choosedWbs = getIntent().getStringExtra("choosedWbs");
        if(!TextUtils.isEmpty(choosedWbs)){
            WbsModel wbsModel = new Gson().fromJson(choosedWbs, WbsModel.class);
            // getParent appends the ancestors first, so the preselected node ends up last in
            // parents.
            getParent(wbsModel);
            parents.add(wbsModel);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Walks up by ParentId, recursing before it adds, so ancestors go in root first. For C whose
     * parent is B whose parent is A, the calls add A and then B, and onCreate then adds C, giving
     * [A, B, C]. The walk stops at the first id with no row, when there is no database, or
     * silently on any exception.
     */
    private void getParent(final WbsModel wbsModel) {
        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                WbsModel model = db.selector(WbsModel.class).where("WBS_Id", "=", wbsModel.getParentId()).findFirst();
                if (model != null) {
                    getParent(model);
                    parents.add(model);
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it rebuilds the pager and tab views.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onProgressDataEvent(ProgressDataEvent event) {
        loadPositionMarks();
    }

    /**
     * Rebuilds the tab list: one fixed "All" entry at index 0, then every stored mark whose
     * ParentId is not the all-zero id, ordered by ID ascending. If the query throws, only the
     * "All" tab remains. It always finishes by resetting the pager adapter.
     */
    private void loadPositionMarks() {
        positionMarks.clear();
        PositionMarkModel model = new PositionMarkModel();
        model.setName("全部");
        model.setId("00000000-0000-0000-0000-000000000000");
        positionMarks.add(model);

        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<PositionMarkModel> marks =
                    db.selector(PositionMarkModel.class).
                            where("ParentId", "<>", "00000000-0000-0000-0000-000000000000").
                            orderBy("ID", false).
                            findAll();
            positionMarks.addAll(marks);
        } catch (Exception e) {
        }
        initPager();
    }

    /**
     * Returns the live selection list itself, so a caller that changes it changes what save() will
     * return.
     */
    public List<WbsModel> getCheck()
    {
        return selectWbs;
    }

    /**
     * Filled by getItem with the fragment for each tab index, overwriting the entry whenever the
     * pager asks for that position again.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private void initPager() {
        // Index 0 always shows the full tree and every later index shows a tree filtered by that
        // tab's mark id. Both kinds of fragment get the same ancestors, source type, range ids and
        // multi-select flag.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    AllWbsFrag frag = AllWbsFrag.getInstance(getWbsType(), new WbsModel(),"",parents,RourceType,RangeIds,isMore);
                    fragments.put(position, frag);
                    return frag;
                } else {
                    FilterWbsFrag frag = FilterWbsFrag.getInstance( positionMarks.get(position ).getId(),parents,RourceType,RangeIds,isMore);
                    fragments.put(position, frag);
                    return frag;
                }
            }

            @Override
            public int getCount() {
                return positionMarks.size();
            }

            @Override
            public long getItemId(int position) {
                // Keys each page by the hash of its mark id instead of its index; a null id is
                // hashed as the text "null".
                return String.valueOf(positionMarks.get(position).getId()).hashCode();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return positionMarks.get(position ).getName();
            }
        });
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(pager);
        // With only the "All" entry there is nothing to switch between, so the tab header is
        // hidden.
        if (positionMarks.size() == 1) {
            viewHead.setVisibility(View.GONE);
        } else {
            viewHead.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Maps the caller's chooseType to the local type passed to fragments and stored on new nodes:
     * 1 gives 2, both 2 and 3 give 3, and anything else gives 0, or 1 when isDefaultWbs is false.
     */
    private int getWbsType() {
        //0默认，1只选节点，2只选WBS，3只选公里标
        if (chooseType == 1) {
            return 2;
        } else if (chooseType == 2) {
            return 3;
        } else if (chooseType == 3) {
            return 3;
        } else {
            if (!isDefaultWbs) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Event(R.id.act_xingxiang_wbs_all)
    private void showAll(View view) {
        // Request code 999 is the one onActivityResult checks before jumping to the chosen mark's
        // tab.
        startActivityForResult(new Intent(getApplicationContext(), AllMarkActivity.class), 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            showChoosedPosition(data);
        }
    }

    /**
     * Does nothing for a null node. Otherwise it asks for a name of at most 200 characters for a
     * new child of wbsModel.
     */
    public void showAddWbsDialog(final WbsModel wbsModel) {
        if (wbsModel == null) {
            return;
        }
        View viewInput = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText etWbs = viewInput.findViewById(R.id.dlg_input_edit);
        etWbs.setHint("请填写位置");
        etWbs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200) {

        }});
        //输入位置名称
        final AlertDialog dlgInput = new AlertDialog.Builder(WbsWrapActivity.this).setTitle("请填写").setView(viewInput)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        dlgInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // The positive button is rewired after show so that an empty name only shows a
                // toast and keeps the dialog open; the builder's default handler would dismiss it
                // regardless.
                dlgInput.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String wbsName = etWbs.getText().toString();
                        if (TextUtils.isEmpty(wbsName)) {
                            ToastUtil.info("请填写位置名称");
                            return;
                        }
                        dialogInterface.dismiss();
                        createWbs(wbsModel,wbsName);
                    }
                });
            }
        });
        dlgInput.show();

    }

    private void createWbs(WbsModel wbsModel, final String wbsName) {
        if (wbsModel == null) {
            return;
        }
        // A node without an id gets the all-zero id as its parent.
        String parentId = "";
        if (TextUtils.isEmpty(wbsModel.getId())) {
            parentId = "00000000-0000-0000-0000-000000000000";
        } else {
            parentId = wbsModel.getId();
        }

        // A 14-digit local timestamp, year to second, used as the new node's Number.
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        final WbsModel saveModel = new WbsModel();
        saveModel.setId(UUID.randomUUID().toString());
        saveModel.setParentId(parentId);
        saveModel.setLocalType(getWbsType());
        saveModel.setType(0);
        saveModel.setName(wbsName);
        saveModel.setLocalUUID(UUID.randomUUID().toString());
        // Marked as a source add when RourceType is 1 or 2.
        saveModel.setSQAdd(RourceType == 1 || RourceType == 2);
        saveModel.setNumber(number);
        Map<String, Object> params = new HashMap<>();
        params.put("Id", saveModel.getId());
        params.put("ParentId", parentId);
        params.put("Name", wbsName);
        params.put("Number", number);
        params.put("LocalUUID", saveModel.getLocalUUID());
        params.put("RourceType", RourceType);
        final BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/WbsMobile/Add", new TypeToken<ReponseModel<WbsModel>>() {
        }.getType());
        apiCaller.call(params, new ApiCallback<WbsModel>() {
            @Override
            public void onSuccess(WbsModel result) {
                ToastUtil.info("新增位置成功");

                // The server's id replaces the local UUID, and LocalUUID is cleared.
                saveModel.setId(result.getId());
                saveModel.setLocalUUID("");
                DbUtil.save(saveModel);
                // Both callbacks flag the parent as having children, make the new node the only
                // selection and return it through save(), which finishes the activity.
                wbsModel.setHasChildren(true);
                DbUtil.update(wbsModel);
                selectWbs.clear();
                selectWbs.add(saveModel);
                save();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

                // Keeps the generated id and LocalUUID, and records the same URL and parameters as
                // a SyncModel with status 0 so the request can be sent again later.
                DbUtil.save(saveModel);
                SyncModel model = new SyncModel();
                model.setSYNC_STATUS(0);
                model.setREQ_URL("/Api/Schedule/WbsMobile/Add");
                model.setREQ_PARAM(new Gson().toJson(params));
                model.setSYNC_STATUS(0);
                model.setBAK1("99");
                model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                DbUtil.save(model);

                wbsModel.setHasChildren(true);
                DbUtil.update(wbsModel);
                selectWbs.clear();
                selectWbs.add(saveModel);
                save();
            }
        });
    }
    private List<WbsModel> selectWbs;
    private List<WbsProcessModel> selectWbsProcess;
    /**
     * For local type 3 the whole selection is returned as a JSON array under "data"; for every
     * other type only the first element is serialised. The process list goes under "process"
     * whenever it is non-null.
     */
    private void save() {
        if (selectWbs == null) {
            ToastUtil.info("请选择位置");
            return;
        }
        Intent intent = new Intent();
        if (getWbsType() == 3) {
            intent.putExtra("data", new Gson().toJson(selectWbs));
        } else {
            intent.putExtra("data", new Gson().toJson(selectWbs.get(0)));
        }
        if(selectWbsProcess != null) {
            intent.putExtra("process",new Gson().toJson(selectWbsProcess));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finds the tab whose mark id equals the returned "position" JSON's id, keeping the last
     * match. Index 0 ("All") and no match both leave i at 0, so the pager is left where it is. For
     * example, a match at index 3 switches to the fourth tab.
     */
    private void showChoosedPosition(Intent data) {
        Gson gson = new Gson();
        String json = data.getExtras().getString("position");
        PositionMarkModel model = gson.fromJson(json, PositionMarkModel.class);
        int i = 0;
        for (int j = 0; j < positionMarks.size(); j++) {
            if (TextUtils.equals(positionMarks.get(j).getId(), model.getId())) {
                i = j;
            }
        }
        if (i > 0) {
            pager.setCurrentItem(i);
        }
    }

}
