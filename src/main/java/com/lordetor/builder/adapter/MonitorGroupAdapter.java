/*
 * Renders a list of monitor groups, each row holding the group name and a nested two-column grid
 * of that group's monitors. Tapping an online monitor in the grid posts a MonitorClickEvent on the
 * default EventBus for another component to handle, while an offline one only shows a toast. The
 * class also holds a play path: startPlay asks the server for a stream id for one monitor and, on
 * a non-empty answer, watchMonitor opens MonitorActivity with the item as JSON, the stream id and
 * the isMonitor flag given at construction.
 */
package com.lordetor.builder.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.MonitorClickEvent;
import com.lordetor.builder.model.monitor.MonitorGroupItemModel;
import com.lordetor.builder.model.monitor.MonitorGroupModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.monitor.MonitorActivity;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonitorGroupAdapter extends BaseQuickAdapter<MonitorGroupModel, BaseViewHolder> {

    /**
     * Passed unchanged to MonitorActivity as the isMonitor extra; nothing else here reads it.
     */
    private boolean isMonitor;

    public MonitorGroupAdapter(@LayoutRes int layoutResId, @Nullable List<MonitorGroupModel> data, boolean isMonitor) {
        super(layoutResId, data);
        this.isMonitor = isMonitor;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MonitorGroupModel item) {

        holder.setText(R.id.item_monitor_group_name, item.getGroupName());

        RecyclerView listView = (RecyclerView) holder.getView(R.id.act_monitors_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        listView.setLayoutManager(layoutManager);

        // Rows are recycled, so the grid may still carry the decoration from an earlier bind;
        // removing index 0 before adding at index 0 keeps the gaps from stacking up on every
        // rebind.
        if (listView.getItemDecorationCount() > 0) {
            listView.removeItemDecorationAt(0);
        }
        listView.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 10f, 0), 0);

        // A fresh child adapter is built on every bind, backed by this group's own list.
        MonitorGroupItemAdapter adapter = new MonitorGroupItemAdapter(R.layout.item_monitor_item, item.getGroup());

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position is looked up in item.getGroup(), the same list that backs the child
                // adapter, so index i matches the tapped cell; an isOnline of 0 stops here with a
                // toast.
                if (item.getGroup().get(i).getIsOnline() == 0) {
                    ToastUtil.info("当前监控不在线");
                    return;
                }

                EventBus.getDefault().post(new MonitorClickEvent((MonitorGroupItemModel)baseQuickAdapter.getItem(i)));
            }
        });

        listView.setAdapter(adapter);

    }

    private void watchMonitor(MonitorGroupItemModel item, String streamId) {
        Intent intent = new Intent(mContext, MonitorActivity.class);
        intent.putExtra("item", new Gson().toJson(item));
        intent.putExtra("url", streamId);
        intent.putExtra("isMonitor", isMonitor);
        mContext.startActivity(intent);
    }


    private void startPlay(MonitorGroupItemModel item) {

        if (item.getIsOnline() == 0) {
            ToastUtil.info("当前监控不在线");
            return;
        }

        // Request body for the StartPlay call; the keys are sent exactly as named.
        Map<String, Object> dic = new HashMap<>();
        dic.put("Type", item.getMonitorType());
        dic.put("Service", item.getService());

        // Monitors of type 2 send their Code as ChannelId and every other type sends
        // getChannelId(); for example type 1 with channel id "A" sends ChannelId "A".
        if (item.getMonitorType() == 2) {
            dic.put("ChannelId", item.getCode());
        } else {
            dic.put("ChannelId", item.getChannelId());
        }

        dic.put("DeviceId", item.getDeviceId());

        new BuildApiCaller("/Api/Schedule/Monitor/StartPlay",
                new TypeToken<ReponseModel<String>>() {
                }.getType()).call(dic, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The returned string is the stream id passed on as the url extra; an empty result
                // ends with the same toast as a failed call.
                if (!TextUtils.isEmpty(result))
                    watchMonitor(item, result);
                else
                    ToastUtil.info("视频不存在");
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.info("视频不存在");
            }
        });
    }

}
