/*
 * Hazard-check tab of the pending-upload list. It loads queued records tagged BAK1 = "6", newest
 * id first, and parses each REQ_PARAM JSON into a DangerCheckModel for display, keeping mDangers
 * index-aligned with mDatas. Uploading a record first sends each attached track detail through
 * QTestUtil.retriveData, then posts the serialized model synchronously to the record's REQ_URL.
 * After a successful upload, the cached DangerCheckModel with the same id is removed. Each reload
 * posts an OfflineBadgeEvent for tab 0 with the pending count.
 */
package com.lordetor.builder.ui_v4.offline;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.DangersCheckAdapter;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.offline.OfflineBadgeEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.frag_offline_data)
public class OfflineDangerCheckFrag extends BaseOfflineDataFrag {
    /**
     * Adapter data, one parsed model per entry in mDatas at the same index.
     */
    private List<DangerCheckModel> mDangers;

    private DangersCheckAdapter mAdapter;



    @Override
    protected void loadData() {
        // Both lists are cleared together so that position i in the adapter still matches record i
        // in mDatas.
        mDatas.clear();
        mDangers.clear();
        DbManager db = JztApplication.getApplication().getDB();
        try {
            Selector<SyncModel> selector = db.selector(SyncModel.class)
                    .where("BAK1", "=", "6");
            // orderBy with false sorts by id descending, so the most recently queued record
            // appears first.
            final List<SyncModel> list = selector.orderBy("id", false).findAll();
            if (list != null && list.size() > 0) {
                mDatas.addAll(list);
                for (SyncModel model : mDatas) {
                    mDangers.add(new Gson().fromJson(model.getREQ_PARAM(), DangerCheckModel.class));
                }
            }
            // Notified even when nothing was found, so the empty view replaces any stale rows.
            mAdapter.notifyDataSetChanged();
            // Position 0 matches this fragment's tab in OfflineDataListActivity; the count drives
            // its badge.
            EventBus.getDefault().post(new OfflineBadgeEvent(0, mDangers.size()));
            btnSubmit.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAdapter() {
        mDangers = new ArrayList<>();
        // The adapter holds mDangers itself, so loadData only has to change that list and call
        // notifyDataSetChanged.
        mAdapter = new DangersCheckAdapter(R.layout.item_danger_check, mDangers, true);
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(getEmptyView());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToEditOrDetail(position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row's "more" control opens the record menu; a tap on the rest of the
                // row goes to edit or detail.
                if (view.getId() == R.id.item_danger_check_more) {
                    showMenu(position);
                }
            }
        });
    }


    @Override
    ReponseModel callApi(SyncModel model) throws Throwable {
        DangerCheckModel detailModel = new Gson().fromJson(model.getREQ_PARAM(), DangerCheckModel.class);
        if (detailModel.getQsTrackDeatilelModels() != null) {
            try {
                for (QsTrackDetailTrackModel qsTrackDeatilelModel : detailModel.getQsTrackDeatilelModels()) {
                    QTestUtil.retriveData(qsTrackDeatilelModel, detailModel.getId(),
                            "Builder_Safe_HiddenDanger_List", true);
                }
            } catch (Throwable e) {
                throw new AppException("文件上传失败");
            }

        }
        BuildApiCaller caller = new BuildApiCaller(model.getREQ_URL(), new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType(), false);
        return caller.callSync(GSonUtil.getGSon().toJson(detailModel));
    }

    @Override
    void doAfterSyncSuccess(SyncModel model) {
        try {
            DangerCheckModel detailModel = new Gson().fromJson(model.getREQ_PARAM(), DangerCheckModel.class);
            JztApplication.getApplication().getDB().deleteById(DangerCheckModel.class, detailModel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 可编辑时进入编辑,否则查询详情
     */
    private void moveToEditOrDetail(int position) {
        // The parsed model and the queued record are taken at the same position. The edit screen
        // receives mode 1 and the record id so it can update that queued entry.
        DangerCheckModel dangerCheckModel = mAdapter.getItem(position);
        if (canEdit(dangerCheckModel)) {
            DangerCheckAddActivity.start(getActivity(), dangerCheckModel, 1, mDatas.get(position).getId());
        } else {
            DangerCheckDetailActivity.start(getActivity(), dangerCheckModel.getId(), 0);
        }
    }

    /**
     * Editable only when the creator equals the current user's stored uid and status is 0.
     */
    private boolean canEdit(DangerCheckModel model) {
        return (TextUtils.equals(model.getCreateUser(), TokenUtil.getKey("uid")) &&
                model.getStatus() == 0);
    }


}
