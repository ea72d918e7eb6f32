/*
 * Collects a folder name and description and creates the folder on the server, under a parent
 * folder passed in through the intent or at the top level. onCreate reads the "bean", "cid" and
 * "tag" extras into fields and shows the parent's name. save later uses those fields to fill the
 * request map and to pick one of two endpoints. On success it posts FolderAddSuc on the default
 * EventBus and closes. On failure it shows the server message and stays open.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：文件夹新增
 */

@ContentView(R.layout.act_folder_add)
public class FolderAddActivity extends BaseActivity {

    @ViewInject(R.id.add_folder_tv)
    TextView addFolderTv;

    @ViewInject(R.id.name_et)
    EditText nameEt;
    @ViewInject(R.id.desc_et)
    EditText descEt;

    // 0项目盘，1共享盘
    private int tag;
    /**
     * Parent folder from the "bean" extra. Its name is shown in the header, and its id and
     * SProjectId are sent when the id is non-empty.
     */
    private FolderBean parentModel;
    /**
     * When non-empty, this is sent as the new folder's Id. Otherwise save generates a random UUID
     * for it.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    FolderAddActivity.this.finish();
                }
            }
        });

        parentModel = (FolderBean) getIntent().getSerializableExtra("bean");
        cid = getIntent().getStringExtra("cid");
        // A missing "tag" extra defaults to 0, so the RepositoryMobile endpoint is used.
        tag = getIntent().getIntExtra("tag", 0);
        setTitle("新建文件夹");
        // 默认项目盘目录
        addFolderTv.setText(parentModel != null && !TextUtils.isEmpty(parentModel.getName()) ? parentModel.getName() : "项目盘");
    }

    @Event(2131362507)
    private void cancel(View v) {
        finish();
    }

    @Event(2131363656)
    private void save(View v) {
        String name = nameEt.getText().toString();
        String desc = descEt.getText().toString();
        // Only an empty name is rejected. A name made only of spaces has non-zero length and
        // passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写文件夹名称");
            return;
        }
        // The progress dialog is shown before the request, and both callbacks dismiss it.
        showPgDialog("正在添加....");
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(cid)) {
            params.put("Id", cid);
        } else {
            params.put("Id", UUID.randomUUID().toString());
        }

        // The ids need a non-empty parent id. A parent that has a name but no id still shows its
        // name in the header, yet sends the constant ids below.
        if (parentModel != null && !TextUtils.isEmpty(parentModel.getId())) {
            params.put("ParentId", parentModel.getId());
            params.put("ProjectId", parentModel.getSProjectId());
        } else {
            params.put("ParentId", "00000000-0000-0000-0000-000000000000");
            params.put("ProjectId", "00000000-0000-0000-0000-000000000000");
        }

        params.put("Name", name);
        params.put("Describe", desc);
        // BelongingType is 2 for both endpoints, whatever tag holds.
        params.put("BelongingType", 2);

        // The anonymous TypeToken subclass keeps the full generic type, so the caller can parse
        // the reply as ReponseModel<FolderBean>.
        Type type = new TypeToken<ReponseModel<FolderBean>>() {
        }.getType();
        // A tag of 0 selects RepositoryMobile, and any other value selects
        // RelationRepositoryMobile.
        BuildApiCaller caller = new BuildApiCaller(tag == 0 ? "/Api/Doc/RepositoryMobile/FolderAdd" : "/Api/Doc/RelationRepositoryMobile/FolderAdd", type);
        caller.call(params, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean data) {
                ToastUtil.info("添加成功");
                dialog.dismiss();
                // The event is posted before finish, so any registered subscriber learns of the
                // new folder.
                EventBus.getDefault().post(new FolderAddSuc());
                FolderAddActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                // ApiCallback's own failure handling runs first, then the dialog closes and the
                // message is shown.
                super.onFailure(msg);
                dialog.dismiss();
                ToastUtil.info(msg);
            }
        });
    }
}
