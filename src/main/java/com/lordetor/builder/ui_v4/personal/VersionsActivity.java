/*
 * The app's version history, newest first, as the server keeps it.
 */
package com.lordetor.builder.ui_v4.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.VersionHistoryModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_versions)
public class VersionsActivity extends BaseActivity {

    @ViewInject(R.id.act_versions_rv)
    RecyclerView recyclerView;

    private BaseQuickAdapter<VersionHistoryModel, BaseViewHolder> adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, VersionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("版本说明");

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        adapter = new BaseQuickAdapter<VersionHistoryModel, BaseViewHolder>(R.layout.item_version, new ArrayList<VersionHistoryModel>()) {
            @Override
            protected void convert(BaseViewHolder helper, VersionHistoryModel item) {
                helper.setText(R.id.item_version_name, "V" + item.getNumberName());
                helper.setText(R.id.item_version_content, item.getContent());
                helper.setText(R.id.item_version_time, item.getCreateTime() == null ? "" : format.format(item.getCreateTime()));
            }
        };
        recyclerView.setAdapter(adapter);

        new BuildApiCaller("/Api/Common/Template/AppUpdateHistory", new TypeToken<ReponseModel<List<VersionHistoryModel>>>() {
        }.getType()).call(new HashMap<String, Object>(), new ApiCallback<List<VersionHistoryModel>>() {
            @Override
            public void onSuccess(List<VersionHistoryModel> data) {
                adapter.setNewData(data);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }
}
