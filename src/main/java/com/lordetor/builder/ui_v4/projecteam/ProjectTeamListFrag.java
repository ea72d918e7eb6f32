/*
 * Shows one level of a project team tree from the local xUtils database: group rows and person
 * rows whose ParentId is the id of the parent passed in the arguments, or, when a search key is
 * given, rows from any level whose name contains the key. getInstance packs the parent, key and
 * crumbs as JSON, and onCreate reads them back. onViewCreated builds both adapters, and loadData
 * then refills them on each onVisible, each ProjectTeamDataEvent and each tap on the search empty
 * view. Tapping a group either pushes a new instance of this fragment for that group onto the back
 * stack, or in search mode posts the group's ancestor chain. Pending crumbs make each new level
 * open the next crumb at once, so a saved path is replayed one level at a time.
 */
package com.lordetor.builder.ui_v4.projecteam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.ProjectTeamGroupAdapter;
import com.lordetor.builder.adapter.ProjectTeamPersonAdapter;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.event.sererdata.ProjectTeamDataEvent;
import com.lordetor.builder.event.sererdata.ProjectTeamSearchDataEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_project_team_list)
public class ProjectTeamListFrag extends BaseFragment {

    @ViewInject(R.id.frag_member_list_team)
    RecyclerView viewTeam;
    @ViewInject(R.id.frag_member_list_person)
    RecyclerView viewPerson;
    @ViewInject(R.id.frag_member_list_invite)
    View viewInvite;
    @ViewInject(R.id.frag_member_list_team_container)
    View viewTeamContainer;
    @ViewInject(R.id.frag_member_list_person_container)
    View viewPersonContainer;

    /**
     * The level whose children are listed; its id is the ParentId filter in both queries, and the
     * invite screen receives it whole.
     */
    private ProjectTeamItemModel parent;
    ProjectTeamGroupAdapter adapterTeam;
    ProjectTeamPersonAdapter adapterPerson;
    /**
     * The teams and persons lists back the adapters and are cleared and refilled in place, so each
     * adapter keeps the same list instance and only needs notifyDataSetChanged.
     */
    List<ProjectTeamItemModel> teams;
    List<ProjectTeamItemModel> persons;
    private FragmentManager mFragmentManager;
    /**
     * Set from key in onViewCreated; an empty key means browse mode.
     */
    private boolean isSearch = false;
    private String key;
    /**
     * The path still to replay. For crumbs [A, B, C], this level opens A with [B, C], A's level
     * opens B with [C], and B's level opens C with an empty list.
     */
    private List<ProjectTeamItemModel> crumbs;
    /**
     * Filled root-first by getParent and replaced with a new list on each search tap.
     */
    private List<ProjectTeamItemModel> parents = new ArrayList<>();

    /**
     * Bundle values must be strings or primitives, so the models travel as Gson JSON; callers that
     * open a child level pass an empty key.
     */
    public static ProjectTeamListFrag getInstance(ProjectTeamItemModel parent, String key, List<ProjectTeamItemModel> crumbs) {
        ProjectTeamListFrag frag = new ProjectTeamListFrag();
        Bundle bundle = new Bundle();
        bundle.putString("parent", new Gson().toJson(parent));
        bundle.putString("key", key);
        bundle.putString("crumbs", new Gson().toJson(crumbs));
        frag.setArguments(bundle);
        return frag;
    }

    public ProjectTeamItemModel getParent() {
        return parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = new Gson().fromJson(getArguments().getString("parent"), ProjectTeamItemModel.class);
        // no parent id means the root level
        if (TextUtils.isEmpty(parent.getId())) {
            parent.setId("00000000-0000-0000-0000-000000000000");
        }
        key = getArguments().getString("key");
        // The anonymous TypeToken keeps the List element type, so Gson builds ProjectTeamItemModel
        // elements rather than maps.
        crumbs = new Gson().fromJson(getArguments().getString("crumbs"), new TypeToken<List<ProjectTeamItemModel>>() {
        }.getType());
        // Paired with the unregister in onDestroy, so the subscription lasts for the whole
        // fragment and not only for its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity's manager is used, so the replace in moveToNext swaps frag_p_t_container in
        // the activity layout rather than a container inside this fragment.
        mFragmentManager = getActivity().getSupportFragmentManager();
        isSearch = !TextUtils.isEmpty(key);
        initTeam();
        initPerson();
        // At this point hasPermission is still false, so only the role decides until
        // loadPermission's callback calls showInvite again.
        showInvite();
        loadPermission();
    }

    /**
     * Asks the server for a single Boolean permission. On failure hasPermission stays as it was,
     * and the button keeps its role-based visibility.
     */
    private void loadPermission() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", 2);
        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/ProjectTeamsInfoMobile/GetUserSinglePermission", new TypeToken<ReponseModel<Boolean>>() {
        }.getType());
        caller.call(params, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                hasPermission = model;
                showInvite();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private boolean hasPermission;

    /**
     * The button shows only outside search mode, and only for that role or a granted permission.
     * With no stored token the visibility is left unchanged.
     */
    private void showInvite() {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken == null) {
            return;
        }
        if (loginToken.getUrole() == 10 || hasPermission) {
            if (isSearch) {
                viewInvite.setVisibility(View.GONE);
            } else {
                viewInvite.setVisibility(View.VISIBLE);
            }
        } else {
            viewInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated with the team list's parent as layout params but not attached, because the adapter
     * hosts it. Tapping it runs the whole refresh again.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) viewTeam.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTeamDataEvent(ProjectTeamDataEvent event) {
        loadData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadData();
    }

    private void loadData() {
        // Turned off first so that a refresh that finds rows does not keep the empty view from an
        // earlier empty search.
        adapterTeam.isUseEmpty(false);
        loadTeamData();
        loadPersonData();
        // In search mode with no match, the team container is forced visible even though
        // loadTeamData hid it, because the empty view lives in the team adapter.
        if ((teams.size() == 0) && (persons.size() == 0) && isSearch) {
            viewTeamContainer.setVisibility(View.VISIBLE);
            adapterTeam.isUseEmpty(true);
            adapterTeam.setEmptyView(getEmptyView());
        }
    }

    private void initTeam() {
        teams = new ArrayList<>();
        viewTeam.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterTeam = new ProjectTeamGroupAdapter(R.layout.item_project_team_group, teams);
        viewTeam.setAdapter(adapterTeam);
        adapterTeam.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToNext(adapterTeam.getItem(position));
            }
        });
    }

    /**
     * Looks up the row whose PJT_Id equals the item's ParentId and recurses before adding it, so
     * the chain comes out root-first. If C's parent is B, B's parent is A and no row matches A's
     * ParentId, parents becomes [A, B].
     */
    private void getParent(ProjectTeamItemModel item) throws Exception {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            ProjectTeamItemModel projectTeamItemModel = db.selector(ProjectTeamItemModel.class)
                    .where("PJT_Id", "=", item.getParentId())
                    .findFirst();
            if (projectTeamItemModel == null)
                return;
            getParent(projectTeamItemModel);
            parents.add(projectTeamItemModel);
        }
    }

    private void moveToNext(ProjectTeamItemModel parent) {
        if (isSearch) {
            try {
                parents = new ArrayList<>();
                // After the ancestors, the tapped group itself is appended, so the event carries
                // [A, B, C] for a tap on C.
                getParent(parent);
                parents.add(parent);
                EventBus.getDefault().post(new ProjectTeamSearchDataEvent(parents));
            } catch (Exception ex) {
            }
        } else {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setBreadCrumbTitle(parent.getPartName());
            List<ProjectTeamItemModel> list = new ArrayList<>();
            if (crumbs != null && crumbs.size() > 0) {
                // Index 0 is skipped because it is the crumb being opened now. After a normal tap
                // crumbs is already empty, so the child gets an empty list.
                for (int i = 1; i < crumbs.size(); i++) {
                    list.add(crumbs.get(i));
                }
                // Cleared so that popping back to this level loads its own rows instead of
                // descending again.
                crumbs.clear();
            }
            transaction.replace(R.id.frag_p_t_container, ProjectTeamListFrag.getInstance(parent, "", list));
            transaction.addToBackStack(null);
            // Unlike commit, this does not throw if the activity has already saved its state, but
            // the transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void loadTeamData() {
        // pending breadcrumbs: descend to the first one instead of loading this level
        if (crumbs != null && crumbs.size() > 0) {
            moveToNext(crumbs.get(0));
            return;
        }
        teams.clear();
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<ProjectTeamItemModel> list = new ArrayList<>();
                if (isSearch) {
                    // Search ignores the level and matches a substring of PartName. The key goes
                    // straight into the LIKE pattern, so % or _ in it act as wildcards.
                    list = db.selector(ProjectTeamItemModel.class)
                            .where("PartName", "LIKE", "%" + key + "%")
                            .and("Type", "=", "1")
                            .orderBy("ID", false)
                            .findAll();
                } else {
                    list = db.selector(ProjectTeamItemModel.class)
                            .where("ParentId", "=", parent.getId())
                            .and("Type", "=", "1")
                            .orderBy("ID", false)
                            .findAll();
                }
                // A null result or a caught exception leaves teams empty, so the container is
                // hidden below.
                if (list != null)
                    teams.addAll(list);
            } catch (Exception e) {
            }
        }
        adapterTeam.notifyDataSetChanged();
        if (teams.size() == 0) {
            viewTeamContainer.setVisibility(View.GONE);
        } else {
            viewTeamContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as loadTeamData, but search matches PersonName and pending crumbs are not
     * checked here.
     */
    private void loadPersonData() {
        persons.clear();
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<ProjectTeamItemModel> list = new ArrayList<>();
                if (isSearch) {
                    list = db.selector(ProjectTeamItemModel.class)
                            .where("PersonName", "LIKE", "%" + key + "%")
                            .and("Type", "=", "2")
                            .orderBy("ID", false)
                            .findAll();
                } else {
                    list = db.selector(ProjectTeamItemModel.class)
                            .where("ParentId", "=", parent.getId())
                            .and("Type", "=", "2")
                            .orderBy("ID", false)
                            .findAll();
                }
                if (list != null)
                    persons.addAll(list);
            } catch (Exception e) {
            }
        }
        adapterPerson.notifyDataSetChanged();
        if (persons.size() == 0) {
            viewPersonContainer.setVisibility(View.GONE);
        } else {
            viewPersonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A row tap opens the detail screen, and a click on a child view of the row dials the number.
     */
    private void initPerson() {
        persons = new ArrayList<>();
        viewPerson.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterPerson = new ProjectTeamPersonAdapter(R.layout.item_project_team_person, persons);
        adapterPerson.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToPersonDetail(adapterPerson.getItem(position));
            }
        });
        adapterPerson.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dial(adapterPerson.getItem(position));
            }
        });
        viewPerson.setAdapter(adapterPerson);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; an empty phone does nothing.
     */
    private void dial(ProjectTeamItemModel item) {
        if (!TextUtils.isEmpty(item.getPhone())) {
            try {
                Uri uri = Uri.parse("tel:" + item.getPhone());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    private void moveToPersonDetail(ProjectTeamItemModel item) {
        Intent intent = new Intent(getContext(), ProjectTeamPersonDetailActivity.class);
        // Sent as JSON under "person", the extra that ProjectTeamPersonDetailActivity parses.
        intent.putExtra("person", new Gson().toJson(item));
        startActivity(intent);
    }

    @Event(R.id.frag_member_list_invite)
    private void invite(View v) {
        Intent intent = new Intent(getContext(), ProjectTeamInviteNewActivity.class);
        // The current level goes to the invite screen under "data", with the zero id if it was
        // filled in by onCreate.
        intent.putExtra("data", new Gson().toJson(parent));
        startActivity(intent);
    }
}
