/*
 * Shows one stored progress report: its WBS items grouped under their parent WBS nodes, plus its
 * photo, video and voice attachments. onCreate must prepare the date formats, sourceWbs and both
 * adapters before getIntentData runs. getIntentData loads the report by the "pid" extra, decodes
 * its JSON columns with Gson, and copies each detail's dates, completion flag, unit, amount and
 * toSmall flag onto the matching ProgressWbsModel row collected in sourceWbs. showData then groups
 * sourceWbs by parent id, loads each parent row to hold its group as subs, and fills the list and
 * the inherited attachment adapter.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.tianbao.XingxiangDetailAdapter;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.model.progress.ProgressDetailModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 形象进度详情Activity
 */
@ContentView(R.layout.act_xingxiang_detail)
public class XingxiangDetailActivity extends BaseTianbaoActivity {

    //布局视图
    @ViewInject(R.id.act_xingxiang_detail_list)
    RecyclerView recyclerView;

    /**
     * Each top-level row is a parent WBS node, and its children sit in subs as built by showData.
     */
    private XingxiangDetailAdapter mAdapter;

    /**
     * Holds the WBS rows referenced by the report's details; a detail whose WBS id has no local
     * row is left out.
     */
    private List<ProgressWbsModel> sourceWbs;

    /**
     * Report id from the "pid" extra, matched against the P_ID column. mModel is that row with its
     * JSON fields decoded, or null if no row matches or the id is empty.
     */
    private String mPID;
    private ProgressListModel mModel;


    /**
     * dateFormat2 keeps only the yyyy-MM-dd part of detail start and end times when they are
     * written onto WBS rows.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("形象进度填报");
        initAttachAdapter();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        sourceWbs = new ArrayList<>();
        initAdapter();
        getIntentData(getIntent());
        showData();
    }

    @Override
    protected void initAttachAdapter() {
        super.initAttachAdapter();
        // A handler that returns false leaves long presses on attachments unconsumed. It replaces
        // any long-click listener set in super.initAttachAdapter.
        mAttachAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });
    }

    private void getIntentData(Intent intent) {
        mPID = intent.getStringExtra("pid");
        if (!TextUtils.isEmpty(mPID)) {
            try {
                DbManager db = JztApplication.getApplication().getDB();
                mModel = db.selector(ProgressListModel.class).where("P_ID", "=", mPID).findFirst();
                if (mModel != null) {
                    // The data column holds a JSON list of ProgressDetailModel. The date format
                    // lets Gson parse its date fields written as yyyy-MM-dd HH:mm:ss.
                    mModel.setData(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(mModel.getDataStr(), new TypeToken<List<ProgressDetailModel>>() {
                    }.getType()));
                    if (!TextUtils.isEmpty(mModel.getPhotoListStr())) {
                        mModel.setPhotoList(new Gson().fromJson(mModel.getPhotoListStr(), new TypeToken<List<QsAttachModel>>() {
                        }.getType()));
                        // The type codes record which column each attachment came from (1 photo, 2
                        // video, 3 voice) once the three lists are merged into one attachment
                        // list.
                        for (QsAttachModel attachModel : mModel.getPhotoList()) attachModel.setType(1);
                    }
                    if (!TextUtils.isEmpty(mModel.getVideoListStr())) {
                        mModel.setVideoList(new Gson().fromJson(mModel.getVideoListStr(), new TypeToken<List<QsAttachModel>>() {
                        }.getType()));
                        for (QsAttachModel attachModel : mModel.getVideoList()) attachModel.setType(2);
                    }
                    if (!TextUtils.isEmpty(mModel.getVoiceListStr())) {
                        mModel.setVoiceList(new Gson().fromJson(mModel.getVoiceListStr(), new TypeToken<List<QsAttachModel>>() {
                        }.getType()));
                        for (QsAttachModel attachModel : mModel.getVoiceList()) attachModel.setType(3);
                    }
                    if (mModel.getData() != null) {
                        for (ProgressDetailModel detailModel : mModel.getData()) {
                            // Each detail names its WBS row by WBS_Id. The detail's values are
                            // overlaid on that row in memory only; this method does not save it
                            // back.
                            ProgressWbsModel item = db.selector(ProgressWbsModel.class).where("WBS_Id", "=", detailModel.getWBSId()).findFirst();
                            if (item == null) continue;
                            // A null start or end time leaves the row's own value in place.
                            if (detailModel.getStartTime() != null)
                                item.setStartTime(dateFormat2.format(detailModel.getStartTime()));
                            if (detailModel.getEndTime() != null)
                                item.setEndTime(dateFormat2.format(detailModel.getEndTime()));
                            item.setCompleted(detailModel.isStatus());
                            item.setUnit(detailModel.getWBSUnit());
                            item.setCompletionAmount(item.getCompletionAmount());
                            item.setDetail(detailModel);
                            item.setCompletionAmount(detailModel.getCompletionAmount());
                            item.setToSmall(detailModel.isToSmall());
                            sourceWbs.add(item);
                        }
                    }
                }

            } catch (Exception e) {
                // Any database or JSON error is printed, and rows collected before the failure
                // stay in sourceWbs.
                e.printStackTrace();
            }
        }
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new XingxiangDetailAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

    }

    @Event(R.id.view_actionbar_left)
    private void close(View view) {
        finish();
    }


    private void showData() {
        List<ProgressWbsModel> list = new ArrayList<>();
        // parentId -> [wbs1 , wbs2]
        Map<String, List<ProgressWbsModel>> map = new HashMap<>();

        DbManager db = JztApplication.getApplication().getDB();
        for (ProgressWbsModel model : sourceWbs) {
            // Clearing each row's own subs first means only the nesting built below is shown.
            model.setSubs(null);
        }
        // Grouping keeps first-seen order within each group. For example, rows A and B with parent
        // P and row C with parent Q give P -> [A, B] and Q -> [C]. A null parent id is a valid
        // HashMap key and forms its own group.
        for (ProgressWbsModel model : sourceWbs) {
            if (map.containsKey(model.getParentId())) {
                List<ProgressWbsModel> models = map.get(model.getParentId());
                models.add(model);
                map.put(model.getParentId(), models);
            } else {
                List<ProgressWbsModel> models = new ArrayList<>();
                models.add(model);
                map.put(model.getParentId(), models);
            }
        }

        try {
            // Parent order follows HashMap iteration, not sourceWbs order. When no row matches a
            // parent id, a new empty ProgressWbsModel is used as the header so its children still
            // appear.
            for (String key : map.keySet()) {
                ProgressWbsModel model = db.selector(ProgressWbsModel.class).where("WBS_Id", "=", key).findFirst();
                if (model == null) model = new ProgressWbsModel();
                model.setSubs(map.get(key));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.setNewData(list);
        // Attachments are appended to the inherited mFiles in photo, video, voice order, and
        // notifyDataSetChanged makes mAttachAdapter redraw with them.
        if (mModel.getPhotoList() != null) mFiles.addAll(mModel.getPhotoList());
        if (mModel.getVideoList() != null) mFiles.addAll(mModel.getVideoList());
        if (mModel.getVoiceList() != null) mFiles.addAll(mModel.getVoiceList());
        mAttachAdapter.notifyDataSetChanged();
    }

}
