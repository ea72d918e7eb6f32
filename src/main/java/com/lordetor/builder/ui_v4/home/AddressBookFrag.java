/*
 * Shows the address-book tab: the project name, the current user's chain of team groups, and
 * buttons for search, team browsing, invitations, join requests, scanning and project creation.
 * Each time the tab becomes visible, or a ProjectTeamDataEvent arrives, it reads the locally
 * stored team tree from the xUtils database. It walks that tree recursively to find the group path
 * that contains the logged-in user. The path text and the groups on it are kept in fields, so the
 * location row can open ProjectTrayActivity at that position. The bell marks pending type-7
 * reminders as looked, first locally and then on the server, and then opens the join-request list.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.event.msg.MsgReadEvent;
import com.lordetor.builder.event.sererdata.ProjectTeamDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.enterprise.SelectTypeActivity;
import com.lordetor.builder.ui_v4.projecteam.ProjectTeamInviteNewActivity;
import com.lordetor.builder.ui_v4.qrcode.ScanActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录
 */

@ContentView(R.layout.frag_address_book)
public class AddressBookFrag extends BaseFragment {

    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.team_tv)
    TextView teamTv;
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.loc_tv)
    TextView locTv;
    /**
     * Groups on the path from the top level down to the current user, copied from list when the
     * user is found; the location row hands them to ProjectTrayActivity.
     */
    private List<ProjectTeamItemModel> chooseList = new ArrayList<>();
    /**
     * Working path text built during the walk, with each group name prefixed by "-"; it is shared
     * across the recursive loadData calls.
     */
    private String loc = "";
    /**
     * Working stack of the groups entered so far in the walk; like loc, it is shared across the
     * recursive calls.
     */
    private List<ProjectTeamItemModel> list = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroy, so team-data events arrive for the whole
        // life of the fragment, not only while it is visible.
        EventBus.getDefault().register(this);
        Glide.with(getActivity()).load(R.drawable.logo).apply(new RequestOptions().transforms(new CircleCrop())).into(img);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        LoginToken loginToken = SpUtil.getInstance().getToken();
        nameTv.setText(loginToken.getProjectName());
        // Cleared before the walk so that a user who is no longer found does not keep an old path.
        chooseList.clear();
        loadData("00000000-0000-0000-0000-000000000000");
    }

    /**
     * Depth-first walk over ProjectTeamItemModel rows whose ParentId equals parentId. Type 2 rows
     * are users and are added first, then Type 1 groups, each query ordered by ID. Entering a
     * group appends it to list and its PartName to loc, then recurses into it. When it meets the
     * user whose id equals the "uid" token value and the path is non-empty, it shows the path and
     * stops scanning that level. Example: group A holds group B, which holds the user; loc becomes
     * "-A-B", the label shows "A-B" and chooseList becomes [A, B].
     */
    private void loadData(String parentId) {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<ProjectTeamItemModel> departList = new ArrayList<>();

            List<ProjectTeamItemModel> userList = db.selector(ProjectTeamItemModel.class).where("ParentId", "=", parentId)
                    .and("Type", "=", 2)
                    .orderBy("ID", false)
                    .findAll();
            List<ProjectTeamItemModel> combList = db.selector(ProjectTeamItemModel.class).where("ParentId", "=", parentId)
                    .and("Type", "=", 1)
                    .orderBy("ID", false)
                    .findAll();

            // findAll can return null when no row matches, hence these checks before merging.
            if (null != userList) {
                departList.addAll(userList);
            }
            if (null != combList) {
                departList.addAll(combList);
            }
            for (ProjectTeamItemModel p : departList) {
                if(p.getType()==1){
                    list.add(p);
                    String prevLoc = loc;
                    loc = loc+"-"+p.getPartName();
                    loadData(p.getId());
                    // Leaving the group pops it from the working path and stack.
                    list.remove(list.size()-1);
                    loc = prevLoc;
                }else{
                    // loc.length()>1 means at least one group has been entered, so a user found at
                    // the top level sets no path.
                    if(p.getId().equals(TokenUtil.getKey("uid"))&&loc.length()>1){
                        locTv.setText(loc.substring(1));
                        chooseList.addAll(list);
                        // Users come before groups in departList, so breaking here also skips this
                        // level's subgroups.
                        break;
                    }
                }
            }
        } catch (DbException e) {
            // A database error ends the walk early; the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it updates views; it repeats the onVisible refresh when
     * fresh team data is published.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTeamDataEvent(ProjectTeamDataEvent projectTeamDataEvent) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        nameTv.setText(loginToken.getProjectName());
        chooseList.clear();
        loadData("00000000-0000-0000-0000-000000000000");
    }


    @Event(R.id.search_rl)
    private void search(View view){
        // search and team both open ProjectTrayActivity with an empty path and differ only in the
        // boolean flag.
        ProjectTrayActivity.start(getContext(), new ArrayList<>(),true);
    }

    @Event(R.id.team_rl)
    private void team(View view){
        ProjectTrayActivity.start(getContext(), new ArrayList<>(),false);
    }

    @Event(R.id.loc_rl)
    private void loc(View view){
        // Opens the tray at the user's own group path from the last walk; the list is empty if the
        // user was not found.
        ProjectTrayActivity.start(getContext(), chooseList,false);
    }

    @Event(R.id.page_invite)
    private void invite(View view){
        Intent intent = new Intent(getContext(), ProjectTeamInviteNewActivity.class);
        // An empty ProjectTeamItemModel is passed as JSON under "data" for the invite screen to
        // read.
        intent.putExtra("data", new Gson().toJson(new ProjectTeamItemModel()));
        startActivity(intent);
    }

    @Event(R.id.msg_bell)
    private void apply(View view){
        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<MsgV2ItemModel> msgList = new ArrayList<>();
            List<Integer> types = new ArrayList<>();
            types.add(7);
            // Selects type 7 reminders that are flagged to remind and not yet looked at.
            msgList = db.selector(MsgV2ItemModel.class).where("Type", "IN", types).and("IsRemind", "=", true).and("IsLook", "=", false)
                    .orderBy("CreateTime", true).findAll();
            if (null!=msgList) {
                for (MsgV2ItemModel msg : msgList) {
                    updateStatus(msg);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The list opens whether or not the database step succeeded.
        startActivity(new Intent(getContext(), ApplyListActivity.class));
    }

    private void updateStatus(MsgV2ItemModel msg) {
        //查看后，先将本地db中信息更新，再调接口
        msg.setLook(true);
        DbUtil.update(msg);
        EventBus.getDefault().post(new MsgReadEvent());
        Map<String, Object> params = new HashMap<>();
        params.put("MessageReceiverId", msg.getMessageReceiverId());
        params.put("Type", msg.getType());
        BuildApiCaller<EmptyModel> caller = new BuildApiCaller<>("/Api/BaseInfo/MessageMobile/SetMessageLooked",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
        caller.call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                // On success the same local update and event are sent again.
                msg.setLook(true);
                DbUtil.update(msg);
                EventBus.getDefault().post(new MsgReadEvent());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.btn_scan)
    private void scan(View view) {
        startActivity(new Intent(getActivity(), ScanActivity.class));
    }

    @Event(R.id.btn_project)
    private void createProject(View view) {
        SelectTypeActivity.open(getActivity(), true);
    }
}
