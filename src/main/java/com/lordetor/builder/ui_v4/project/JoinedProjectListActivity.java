/*
 * Shows the projects the user has asked to join and lets them remind a project's administrator to
 * review a request. onCreate builds the list and calls loadData once; loadData fetches the pending
 * projects and appends them into projects, the list the adapter renders. A click on a row's child
 * view goes to dealItem, which acts only when that item's status is 1. In that case remind builds
 * a RemindModel addressed to the project's administrator and posts it as a JSON string. Clicks on
 * the whole row do nothing. ReceiverModel and RemindModel only hold values, and Gson writes their
 * capitalised field names as the JSON keys.
 */
package com.lordetor.builder.ui_v4.project;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.project.ProjectJoinedAdapter;
import com.lordetor.builder.model.project.ProjectJoinModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_project_joined)
public class JoinedProjectListActivity extends BaseActivity {
    @ViewInject(R.id.act_project_joined_list)
    RecyclerView recyclerView;

    private ProjectJoinedAdapter adapter;
    /**
     * The adapter renders this list; loadData fills it in place.
     */
    private List<ProjectJoinModel> projects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.view_actionbar_left) {
                            finish();
                        }
                    }
                });
        setTitle("已申请加入项目");
        initAdapter();

        // loadData must run after initAdapter, because its callback writes into projects and
        // notifies the adapter, and both are created there.
        loadData();
    }

    private void initAdapter() {
        projects = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ProjectJoinedAdapter(R.layout.item_project_joined, projects);
        // Clicks on the whole row are ignored; only clicks on child views lead to an action.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Index i is read from projects, the same list the adapter shows.
                dealItem(projects.get(i));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void dealItem(ProjectJoinModel model) {
        // Only status 1 sends a reminder; clicks on items with any other status are ignored.
        if (model.getStatus() == 1) {
            remind(model);
        }
    }

    /**
     * Gson uses the declared field names, so ReceiverId and ReceiverName become the JSON keys.
     */
    class ReceiverModel {
        private String ReceiverId;
        private String ReceiverName;

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        public String getReceiverName() {
            return ReceiverName;
        }

        public void setReceiverName(String receiverName) {
            ReceiverName = receiverName;
        }
    }

    /**
     * Request body for the reminder endpoint; each field name is written as a JSON key exactly as
     * declared.
     */
    class RemindModel {
        private String SourceId;
        private int SourceType;
        private String Title;
        private String Content;
        private int Type;
        private String Data;
        /**
         * remind always fills this with a single receiver.
         */
        private List<ReceiverModel> MessageReceivers;
        private String PrjId;

        public String getSourceId() {
            return SourceId;
        }

        public void setSourceId(String sourceId) {
            SourceId = sourceId;
        }

        public int getSourceType() {
            return SourceType;
        }

        public void setSourceType(int sourceType) {
            SourceType = sourceType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getData() {
            return Data;
        }

        public void setData(String data) {
            Data = data;
        }

        public List<ReceiverModel> getMessageReceivers() {
            return MessageReceivers;
        }

        public void setMessageReceivers(List<ReceiverModel> messageReceivers) {
            MessageReceivers = messageReceivers;
        }

        public String getPrjId() {
            return PrjId;
        }

        public void setPrjId(String prjId) {
            PrjId = prjId;
        }
    }

    private void remind(ProjectJoinModel model) {
        //发送提醒
        List<ReceiverModel> receivers = new ArrayList<>();
        ReceiverModel receiver = new ReceiverModel();
        // The receiver is the project's administrator, whose id and name are taken from the
        // clicked entry.
        receiver.setReceiverId(model.getAdministratorId());
        receiver.setReceiverName(model.getProjectAdministrator());
        receivers.add(receiver);

        RemindModel reminder = new RemindModel();
        // Apart from the receivers and PrjId, every field is given the same fixed value on each
        // reminder this screen sends.
        reminder.setSourceId("00000000-0000-0000-0000-000000000000");
        reminder.setSourceType(7);
        reminder.setTitle("提醒审核");
        reminder.setContent("");
        reminder.setType(7);
        reminder.setData("");
        reminder.setMessageReceivers(receivers);
        reminder.setPrjId(model.getPrjId());

        // The body goes out as a prebuilt JSON string, unlike loadData, which passes a map.
        String streminder = new Gson().toJson(reminder);

        // The response is typed as a list of ProjectJoinModel, but onSuccess does not read the
        // list; it only shows a toast.
        Type mType1 = new TypeToken<ReponseModel<List<ProjectJoinModel>>>() {
        }.getType();

        new BuildApiCaller("/Api/BaseInfo/ProjectInfo/ReminderAudit", mType1).call(streminder, new ApiCallback<List<ProjectJoinModel>>() {
            @Override
            public void onSuccess(List<ProjectJoinModel> list) {
                ToastUtil.info("提醒成功");
            }

            @Override
            public void onFailure(String failMessage) {
                super.onFailure(failMessage);
            }
        });
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();

        Type mType = new TypeToken<ReponseModel<List<ProjectJoinModel>>>() {
        }.getType();

        // The request is sent with an empty parameter map. Results are appended rather than
        // replacing the list, and since loadData is called once from onCreate, the list starts out
        // empty.
        new BuildApiCaller("/Api/BaseInfo/ProjectInfo/GetAuditingProject", mType).call(params, new ApiCallback<List<ProjectJoinModel>>() {
            @Override
            public void onSuccess(List<ProjectJoinModel> projectJoinModels) {
                projects.addAll(projectJoinModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failMessage) {
                // On failure the list stays empty and only the base callback's handling runs.
                super.onFailure(failMessage);
            }
        });
    }
}
