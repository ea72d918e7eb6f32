/*
 * Serves one screen that creates a folder, edits its name and description, or edits only its
 * access lists. The integer "mode" extra picks which of these it does, and "modeType" picks the
 * wording. onCreate reads the extras and resolves the parent folder from the local database. When
 * a folder id "cid" is given, loadData fetches that folder from the server and fills the viewer
 * and operator lists. Results from ChooseUserActivity then replace those lists, and results from
 * ChooseFolderActivity replace the parent. Saving posts either the full folder or only its
 * permissions, writes the returned folder locally through updateLocal, and finishes with
 * RESULT_OK.
 */
package com.lordetor.builder.ui_v4.docs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.model.docinfo.FolderDetailModel;
import com.lordetor.builder.model.docinfo.FolderDetailPowerModel;
import com.lordetor.builder.model.docinfo.FolderPowerModel;
import com.lordetor.builder.model.docinfo.FolderPowerWrapModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.docs.chooser.ChooseFolderActivity;
import com.lordetor.builder.ui_v4.docs.helper.Helper;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_doc_add_folder)
public class AddFolderActivity extends BaseActivity {
    @ViewInject(R.id.act_d_a_f_name)
    EditText edtName;
    @ViewInject(R.id.act_d_a_f_desc)
    EditText edtDesc;

    @ViewInject(R.id.act_d_a_f_parent_title)
    TextView txtParentTitle;
    @ViewInject(R.id.act_d_a_f_parent)
    TextView txtParent;
    @ViewInject(R.id.act_doc_add_folder_name_title)
    TextView txtNameTitle;
    @ViewInject(R.id.act_d_a_f_parent_arrow)
    ImageView imgParentArrow;

    @ViewInject(R.id.act_doc_add_folder_name)
    View viewFolderName;
    @ViewInject(R.id.act_doc_add_folder_desc)
    View viewFolderDesc;

    @ViewInject(R.id.act_d_a_f_viewer)
    TextView txtViewer;
    @ViewInject(R.id.act_d_a_f_oper)
    TextView txtOper;

    /**
     * Parent folder id, used for the local lookup of parentModel and for the path label.
     */
    private String pid;
    /**
     * Folder being edited or configured. When non-empty it triggers loadData and is reused as the
     * "Id" sent on save; when empty, editFolder sends a random UUID instead.
     */
    private String cid;
    /**
     * 0 creates, 1 edits name and description, 2 edits only permissions. Any other value sets no
     * title and makes save do nothing.
     */
    private int mode;
    /**
     * 0 selects folder wording and the knowledge-base root label; any other value selects album
     * wording and its root label.
     */
    private int modeType;

    /**
     * Users granted viewing. Filled from loaded permissions of type 10 or from the picker started
     * with request code 999, and sent as the browse power list.
     */
    private List<ProjectTeamItemModel> choosedViewer;
    /**
     * Users granted operation. Filled from permissions of type 20 or from request code 998, and
     * sent as the operation power list.
     */
    private List<ProjectTeamItemModel> choosedOper;

    /**
     * Set only when loadData succeeds. Until then editPower returns without sending anything, so
     * saving in mode 2 has no effect before the details arrive.
     */
    private FolderDetailModel mFolderDetail;

    /**
     * Parent folder record; stays null when pid matches no local row or the folder picker returned
     * none. In that case editFolder sends the constant root id as ParentId.
     */
    private DocFolderItemModel parentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        });

        choosedViewer = new ArrayList<>();
        choosedOper = new ArrayList<>();

        pid = getIntent().getStringExtra("pid");
        cid = getIntent().getStringExtra("cid");
        mode = getIntent().getIntExtra("mode", 0);
        modeType = getIntent().getIntExtra("modeType", 0);
        // Modes 1 and 2 relabel the parent row as a path and hide its arrow, because chooseFolder
        // opens the picker only in mode 0. Mode 2 also hides the name and description fields.
        if (mode == 0) {
            //添加文件夹
            setTitle(modeType == 0 ? "新建文件夹" : "新建相册");
            edtName.requestFocus();
        } else if (mode == 1) {
            //编辑文件夹
            setTitle(modeType == 0 ? "编辑文件夹" : "编辑相册");
            txtParentTitle.setText("路径");
            imgParentArrow.setVisibility(View.INVISIBLE);
            edtName.requestFocus();
        } else if (mode == 2) {
            //权限设置
            setTitle("权限");
            txtParentTitle.setText("路径");
            imgParentArrow.setVisibility(View.INVISIBLE);
            viewFolderName.setVisibility(View.GONE);
            viewFolderDesc.setVisibility(View.GONE);
        }

        txtNameTitle.setText(modeType == 0 ? "文件夹名称" : "相册名称");
        edtDesc.setHint(modeType == 0 ? "请填写文件夹描述信息" : "请填写相册描述信息");

        // Any exception here is swallowed, which can leave parentModel null and the parent label
        // at its layout text.
        try {
            parentModel = JztApplication.getApplication().getDB().selector(DocFolderItemModel.class)
                    .where("F_ID", "=", pid).findFirst();
            String retrivedPathName = new Helper().retrivePathName(pid);
            // An empty resolved path falls back to the root label chosen by modeType.
            txtParent.setText(TextUtils.isEmpty(retrivedPathName) ? (modeType == 0 ? "项目知识库" : "施工相册") : retrivedPathName);
        } catch (Exception e) {
        }
        // Only an existing folder is fetched; in create mode both lists start empty.
        if (!TextUtils.isEmpty(cid)) {
            loadData();
        }
    }

    /**
     * Fetches the folder with id cid. On success it stores the result, fills the two text fields
     * and appends permission holders to the lists already in memory.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("FId", cid);
        Type type = new TypeToken<ReponseModel<FolderDetailModel>>() {
        }.getType();
        BuildApiCaller apiCaller =
                new BuildApiCaller("/Api/Doc/ProjectKnowledgeBaseMobile/GetFolderDetailed", type);
        apiCaller.call(params, new ApiCallback<FolderDetailModel>() {
            @Override
            public void onSuccess(FolderDetailModel data) {
                mFolderDetail = data;
                //初始化
                edtName.setText(data.getName());
                edtDesc.setText(data.getDescribe());
                if (data.getRFPermissions() != null && data.getRFPermissions().size() > 0) {
                    DbManager db = JztApplication.getApplication().getDB();
                    // Permission entries are matched to local team members by PJT_Id. Type 10 adds
                    // a viewer, type 20 adds an operator, and other types are ignored. A user not
                    // found locally is kept with the id and name the permission carries.
                    for (FolderDetailPowerModel m : data.getRFPermissions()) {
                        // A failing lookup skips only that one permission entry.
                        try {
                            ProjectTeamItemModel selfModel = db.selector(ProjectTeamItemModel.class)
                                    .where("PJT_Id", "=", m.getUserId()).findFirst();
                            if (selfModel == null) {
                                selfModel = new ProjectTeamItemModel();
                                selfModel.setId(m.getUserId());
                                selfModel.setPersonName(m.getUserName());
                            }
                            if (m.getType() == 10) {
                                //审阅者
                                choosedViewer.add(selfModel);
                            } else if (m.getType() == 20) {
                                //操作者
                                choosedOper.add(selfModel);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // Labels change only for non-empty lists, so a folder with no grants keeps the
                    // layout's default text.
                    if (choosedViewer.size() > 0) {
                        txtViewer.setText("已授权" + choosedViewer.size() + "人");
                    }
                    if (choosedOper.size() > 0) {
                        txtOper.setText("已授权" + choosedOper.size() + "人");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtil.info(msg);
            }
        });
    }

    @Event(R.id.view_actionbar_left)
    private void cancel(View v) {
        finish();
    }

    /**
     * Modes 0 and 1 share editFolder; the presence of cid decides whether the sent Id is an
     * existing folder or a new one.
     */
    @Event(R.id.view_actionbar_right)
    private void save(View v) {
        switch (mode) {
            case 0:
            case 1:
                //新增或编辑
                editFolder();
                break;
            case 2:
                //仅仅编辑权限
                editPower();
                break;
        }
    }

    /**
     * Sends one request holding the parent id, the folder id, the name, the description and a
     * nested permission object. An empty name stops before any request is built.
     */
    private void editFolder() {
        String name = edtName.getText().toString();
        String desc = edtDesc.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写文件夹名称");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        // Without a known parent, a fixed constant is sent as ParentId in place of a folder id.
        if (parentModel == null || TextUtils.isEmpty(parentModel.getId())) {
            params.put("ParentId", "00000000-0000-0000-0000-000000000000");
        } else {
            params.put("ParentId", parentModel.getId());
        }

        if (!TextUtils.isEmpty(cid)) {
            params.put("Id", cid);
        } else {
            params.put("Id", UUID.randomUUID().toString());
        }


        // The permission object carries a one-element id list holding the same Id just chosen for
        // the folder, so both parts of the request name the same folder.
        FolderPowerWrapModel powerModel = new FolderPowerWrapModel();

        List<String> folderIDs = new ArrayList<>();
        folderIDs.add(params.get("Id").toString());


        powerModel.setFolderId(folderIDs);
        powerModel.setFolderName(name);

        // Each chosen user becomes an entry with its id, name and type 1. An empty selection is
        // still sent, as an empty list.
        List<FolderPowerModel> browsePowers = new ArrayList<>();
        if (choosedViewer != null && choosedViewer.size() > 0) {
            for (ProjectTeamItemModel m : choosedViewer) {
                FolderPowerModel pm = new FolderPowerModel();
                pm.setId(m.getId());
                pm.setType(1);
                pm.setName(m.getPersonName());
                browsePowers.add(pm);
            }
        }
        powerModel.setBrowsePower(browsePowers);

        List<FolderPowerModel> oPowers = new ArrayList<>();
        if (choosedOper != null && choosedOper.size() > 0) {
            for (ProjectTeamItemModel m : choosedOper) {
                FolderPowerModel pm = new FolderPowerModel();
                pm.setId(m.getId());
                pm.setType(1);
                pm.setName(m.getPersonName());
                oPowers.add(pm);
            }
        }
        powerModel.setBrowsePower(browsePowers);

        powerModel.setOperationPower(oPowers);


        params.put("Name", name);
        params.put("Describe", desc);
        params.put("Power", powerModel);

        // The server replies with the saved folder, which updateLocal writes into the local table.
        // RESULT_OK tells the caller that something changed.
        Type type = new TypeToken<ReponseModel<DocFolderItemModel>>() {
        }.getType();
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Doc/ProjectKnowledgeBaseMobile/FolderAdd", type);
        apiCaller.call(params, new ApiCallback<DocFolderItemModel>() {
            @Override
            public void onSuccess(DocFolderItemModel data) {
                ToastUtil.info(mode == 0 ? "添加成功" : "修改成功");
                updateLocal(data);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtil.info(msg);
            }
        });
    }

    /**
     * Mirrors the returned folder into the local table, matched by F_ID. A missing row is inserted
     * unless its permission type is 100. An existing row passes its local sid to the new data so
     * that update or delete targets that row, and the row is deleted when the type is 100.
     * Database errors are swallowed.
     */
    private void updateLocal(DocFolderItemModel data) {
        try {
            DbManager db = JztApplication.getApplication().getDB();
            DocFolderItemModel selfModel = db.selector(DocFolderItemModel.class)
                    .where("F_ID", "=", data.getId()).findFirst();
            if (selfModel == null) {
                if (data.getPermissionType() != 100) {
                    db.save(data);
                }
            } else {
                data.setSid(selfModel.getSid());
                if (data.getPermissionType() == 100) {
                    db.delete(data);
                } else {
                    db.update(data);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends only the permissions of the loaded folder, built the same way as in editFolder. The
     * body is a Gson JSON string of the wrapper, not a parameter map.
     */
    private void editPower() {
        if (mFolderDetail == null) {
            return;
        }
        FolderPowerWrapModel params = new FolderPowerWrapModel();

        List<String> folderIDs = new ArrayList<>();
        folderIDs.add(mFolderDetail.getId());

        params.setFolderId(folderIDs);
        params.setFolderName(mFolderDetail.getName());

        List<FolderPowerModel> browsePowers = new ArrayList<>();
        if (choosedViewer != null && choosedViewer.size() > 0) {
            for (ProjectTeamItemModel m : choosedViewer) {
                FolderPowerModel pm = new FolderPowerModel();
                pm.setId(m.getId());
                pm.setType(1);
                pm.setName(m.getPersonName());
                browsePowers.add(pm);
            }
        }
        params.setBrowsePower(browsePowers);

        List<FolderPowerModel> oPowers = new ArrayList<>();
        if (choosedOper != null && choosedOper.size() > 0) {
            for (ProjectTeamItemModel m : choosedOper) {
                FolderPowerModel pm = new FolderPowerModel();
                pm.setId(m.getId());
                pm.setType(1);
                pm.setName(m.getPersonName());
                oPowers.add(pm);
            }
        }
        params.setBrowsePower(browsePowers);

        params.setOperationPower(oPowers);

        Type type = new TypeToken<ReponseModel<DocFolderItemModel>>() {
        }.getType();
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Doc/ProjectKnowledgeBaseMobile/FolderPowerConfig", type);
        apiCaller.call(new Gson().toJson(params), new ApiCallback<DocFolderItemModel>() {
            @Override
            public void onSuccess(DocFolderItemModel data) {
                ToastUtil.info("权限修改成功");
                updateLocal(data);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtil.info(msg);
            }
        });
    }

    /**
     * Passes the current viewer list as JSON so the picker can show it as chosen; the reply
     * arrives with request code 999.
     */
    @Event(R.id.act_d_a_f_viewer)
    private void chooseView(View v) {
        Intent it = new Intent(getApplicationContext(), ChooseUserActivity.class);
        it.putExtra("users", new Gson().toJson(choosedViewer));
        startActivityForResult(it, 999);
    }

    /**
     * Same as chooseView, but for the operator list and request code 998.
     */
    @Event(R.id.act_d_a_f_oper)
    private void chooseOP(View v) {
        Intent it = new Intent(getApplicationContext(), ChooseUserActivity.class);
        it.putExtra("users", new Gson().toJson(choosedOper));
        startActivityForResult(it, 998);
    }

    /**
     * The parent can change only while creating. canCreate false is passed to the folder picker.
     */
    @Event(R.id.act_d_a_f_parent_layout)
    private void chooseFolder(View v) {
        if(mode==0){
            Intent it = new Intent(getApplicationContext(), ChooseFolderActivity.class);
            it.putExtra("modeType", modeType);
            it.putExtra("canCreate", false);
            startActivityForResult(it, 997);
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled picker keeps the previous
     * selection. Each accepted result replaces its list wholesale rather than merging.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                choosedViewer.clear();
                // For example, a picker returning three users leaves the list at three and shows a
                // count of 3 in the label.
                List<ProjectTeamItemModel> _users = new Gson().fromJson(data.getStringExtra("users"),
                        new TypeToken<List<ProjectTeamItemModel>>() {
                        }.getType());
                choosedViewer.addAll(_users);

                txtViewer.setText("已授权" + choosedViewer.size() + "人");
            }
            if (requestCode == 998) {
                choosedOper.clear();
                List<ProjectTeamItemModel> _users = new Gson().fromJson(data.getStringExtra("users"),
                        new TypeToken<List<ProjectTeamItemModel>>() {
                        }.getType());
                choosedOper.addAll(_users);

                txtOper.setText("已授权" + choosedOper.size() + "人");
            }
            // A null folder means root. parentModel becomes null, so a later editFolder sends the
            // constant root id.
            if(requestCode==997){
                //选择文件夹
                DocFolderItemModel docFolderItemModel = new Gson().fromJson(data.getStringExtra("folder"),
                        DocFolderItemModel.class);
                parentModel=docFolderItemModel;
                try {
                    if(docFolderItemModel==null){
                        //未选择文件夹，也就是根目录
                        txtParent.setText(modeType==0?"项目知识库":"施工相册");
                    }else{
                        String retrivedPathName = new Helper().retrivePathName(parentModel.getId());
                        txtParent.setText(TextUtils.isEmpty(retrivedPathName) ? (modeType == 0 ? "项目知识库" : "施工相册") : retrivedPathName);
                    }

                }catch (Exception ex){

                }
            }
        }
    }
}
