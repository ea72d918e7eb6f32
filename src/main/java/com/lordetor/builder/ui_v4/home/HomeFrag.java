/*
 * Drives the home screen: a banner carousel, a four-column grid of every module the user's menu
 * grants, a four-column grid of at most four recently opened modules, the current project title,
 * and a tip counting records waiting to upload. The menu and banner lists are first drawn from
 * JSON cached in SpUtil, then replaced by server responses that are cached again. History lives in
 * the local xUtils database and is pruned to modules still in the menu. Grid taps go through
 * startModule, which opens a screen and reports whether history should record it. Project changes
 * and sync events arrive over EventBus and reload the matching parts.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.HomeMenuAdapter;
import com.lordetor.builder.db.HomeMenuItemModel;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.offline.SyncSuccessEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.model.menu.MenuModel;
import com.lordetor.builder.model.project.ProjectDetailModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.GridDividerItemDecoration;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.common.CommonX5WebViewActivity;
import com.lordetor.builder.ui_v4.construction.ConsTemplateGroupActivity;
import com.lordetor.builder.ui_v4.dangers.DangersHomeActivity;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialActivity;
import com.lordetor.builder.ui_v4.monitor.MonitorsActivity;
import com.lordetor.builder.ui_v4.offline.OfflineDataListActivity;
import com.lordetor.builder.ui_v4.plan.PlanDetailActivity;
import com.lordetor.builder.ui_v4.progress.ProgressDelayActivity;
import com.lordetor.builder.ui_v4.project.CreateProjectActivity;
import com.lordetor.builder.ui_v4.project.SwitchProjectActivity;
import com.lordetor.builder.ui_v4.qrcode.ScanActivity;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;
import com.lordetor.builder.ui_v4.worktask.WorkTemplateListActivity;
import com.lordetor.builder.ui_v4.xingxiang.jindu.JinDuActivity;
import com.lordetor.builder.ui_v4.xingxiang.jindu.JinDuChartActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.CreateWbsActivity;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.XingxiangActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.JWTUtils;
import com.lordetor.common.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_home)
public class HomeFrag extends BaseFragment {

    /**
     * Backing list of the full menu grid. It is created once in initAllAdapter and after that is
     * only cleared and refilled, because allAdapter holds this same list reference and
     * notifyDataSetChanged reads from it.
     */
    private List<HomeMenuItemModel> allMenu;
    /**
     * Backing list of the history grid, shared with hisAdapter in the same way; loadHisData clears
     * it and refills it from the database.
     */
    private List<HomeMenuItemModel> hisMenu;

    private HomeMenuAdapter allAdapter, hisAdapter;

    @ViewInject(R.id.frag_home_all_grid)
    RecyclerView viewAll;
    @ViewInject(R.id.frag_home_his_grid)
    RecyclerView viewHis;
    @ViewInject(R.id.header_sep)
    View viewSep;
    @ViewInject(R.id.frag_home_offline)
    TextView txtOffline;
    @ViewInject(R.id.frag_home_offline_container)
    View viewOfflineContainer;
    @ViewInject(R.id.frag_home_title)
    TextView txtTitle;
    @ViewInject(R.id.frag_home_img)
    Banner banner;
    @ViewInject(R.id.scroll_container)
    NestedScrollView scrollView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by setMonitor from the monitor menu entry's permissions and passed to MonitorsActivity
     * as the isMonitor extra.
     */
    private boolean isMonitor = false;
    /**
     * Becomes true once the user closes the offline tip. After that, onResume and onSyncSuccess
     * stop recounting or reshowing the tip for as long as this fragment instance lives, since the
     * flag is not saved in the bundle.
     */
    private boolean offlineViewClosed;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the banner with the URL list that getBanner cached, so images appear before the
        // network answers; Gson returns null for a null or empty cache string, hence the fallback
        // to an empty list.
        List<String> bannerList = new Gson().fromJson(SpUtil.getInstance().getString("KEY_BANNER"), new TypeToken<List<String>>() {
        }.getType());
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.isAutoPlay(true);//自动轮播
        banner.setDelayTime(5 * 1000);//轮播时间单位ms
        banner.setImages(bannerList);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
        banner.start();
        // Both adapters must exist before loadAllData runs, because it clears allMenu and notifies
        // allAdapter; calling it earlier would hit null fields.
        initHisAdapter();
        initAllAdapter();
        loadAllData();
        getBanner();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The header separator shows only once the content has scrolled away from the top:
                // scrollY 0 hides it, scrollY 12 shows it.
                viewSep.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A pull reloads the menu, banner and title; the spinner is stopped in the menu request's
        // success or failure callback, not in this listener.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadAllData();
                getBanner();
                refreshTitle();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts pending sync records on every resume unless the user has dismissed the tip.
        if (!offlineViewClosed) {
            loadOfflineData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 结束轮播
        banner.stopAutoPlay();
    }

    /**
     * After the menu reloads, opens the cloud disk when the menu contains the Explorer module and
     * the database holds at least one SharedFileModel row. When the module is absent, or allMenu
     * is null or empty, every SharedFileModel row is deleted instead. With the module present but
     * no shared rows, nothing happens. Any exception, including one from a null database, is
     * swallowed.
     */
    private void checkSharedFile() {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            if (allMenu != null && allMenu.size() > 0) {
                boolean isShowFile = false;
                for (HomeMenuItemModel model : allMenu) {
                    // The loop keeps scanning after a match; a single matching entry is enough to
                    // set the flag.
                    if (TextUtils.equals("Builder_DataManage_Explorer", model.getModuleId())) {
                        isShowFile = true;
                    }
                }
                if (isShowFile) {
                    List<SharedFileModel> sharedFiles = db.selector(SharedFileModel.class).findAll();
                    if (sharedFiles != null && sharedFiles.size() > 0) {
                        Intent cloudDiskIntent = new Intent(getActivity(), CloudDiskActivity.class);
                        startActivity(cloudDiskIntent);
                    }
                } else {
                    db.delete(SharedFileModel.class);
                }
            } else {
                db.delete(SharedFileModel.class);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Requests the project picture list with no parameters. On success the banner switches to the
     * new URLs and the list is cached under KEY_BANNER for the next onViewCreated. Both callbacks
     * dismiss the progress dialog from BaseFragment.
     */
    private void getBanner() {
        Map<String, Object> map = new HashMap<>();
        BuildApiCaller<List<String>> caller = new BuildApiCaller<>("/Api/BaseInfo/Setting/GetProjectPic", new TypeToken<ReponseModel<List<String>>>() {
        }.getType());
        caller.call(map, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {

                // The data goes straight to the banner and is then serialised; a null body is
                // cached as the JSON null literal, which the next start reads back as null and
                // replaces with an empty list.
                banner.update(data);
                dismissPgDialog();
                //保存缓存
                SpUtil.getInstance().saveString("KEY_BANNER", new Gson().toJson(data));
            }

            @Override
            public void onFailure(String errorMsg) {

                dismissPgDialog();
                super.onFailure(errorMsg);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers are active
        // for the fragment's whole lifetime; both run on the main thread because they touch views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A project switch invalidates the menu, banner and title, so all three are reloaded; here the
     * title comes from showTitle, which uses only the locally stored token and does not request
     * the project detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {

        loadAllData();
        getBanner();
        showTitle();
    }

    /**
     * A finished sync changes the pending record count, so the tip is recounted unless it was
     * dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSuccess(SyncSuccessEvent event) {

        if (!offlineViewClosed) {
            loadOfflineData();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshTitle();
    }

    /**
     * Shows the title from local data at once, then asks the server for the project detail, using
     * the id in the token's gpid claim, and replaces the title with the returned name. A failure
     * before the call, such as a missing token or claim, is swallowed and leaves the local title
     * in place.
     */
    private void refreshTitle() {

        showTitle();
        try {
            LoginToken token = SpUtil.getInstance().getToken();
            String json = JWTUtils.decoded(token.getToken());
            JSONObject jsonObject = new JSONObject(json);
            // The current project id is read from the gpid claim of the decoded JWT payload;
            // JSONObject.getString throws when the claim is absent, and the catch below absorbs
            // it.
            String projectId = jsonObject.getString("gpid");
            Map<String, Object> map = new HashMap<>();
            map.put("Id", projectId);
            BuildApiCaller<ProjectDetailModel> caller = new BuildApiCaller<>("/Api/BaseInfo/ProjectInfo/GetProjectDetailById", new TypeToken<ReponseModel<ProjectDetailModel>>() {
            }.getType());
            caller.call(map, new ApiCallback<ProjectDetailModel>() {
                @Override
                public void onSuccess(ProjectDetailModel data) {

                    // showTitle(String) also writes this name back into the stored token's project
                    // list, so later local-only showTitle calls show the server's name.
                    showTitle(data.getName());
                }

                @Override
                public void onFailure(String errorMsg) {

                    super.onFailure(errorMsg);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Refills the history grid with at most four stored menu items, ordered by the ID column
     * descending; rows with IDs 3, 7, 9, 12 and 15 show as 15, 12, 9, 7. The list is cleared
     * before the query and the adapter is notified after it. Nothing happens when the database is
     * null.
     */
    private void loadHisData() {

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                hisMenu.clear();
                List<HomeMenuItemModel> models = db.selector(HomeMenuItemModel.class).orderBy("ID", true).limit(4).findAll();
                if (models != null) {
                    hisMenu.addAll(models);
                }
                hisAdapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prunes history: every stored HomeMenuItemModel whose module id is missing from the freshly
     * loaded allMenu is deleted, then the history grid is reloaded. For example, menu ids {A, B}
     * and stored rows {A, C} leave only A, and an empty allMenu removes every row. This must run
     * after allMenu is rebuilt, which the success callback in loadAllData ensures.
     */
    private void retriveLocal() {

        List<String> moduleIds = new ArrayList<>();
        if (allMenu != null) {
            for (HomeMenuItemModel model : allMenu) {
                moduleIds.add(model.getModuleId());
            }
        }

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<HomeMenuItemModel> models = db.selector(HomeMenuItemModel.class).orderBy("ID", true).findAll();
                if (models != null) {
                    for (HomeMenuItemModel model : models) {
                        if (!moduleIds.contains(model.getModuleId())) {
                            db.delete(model);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        loadHisData();
    }

    /**
     * Fills the full grid in two stages: first synchronously from the KEY_ALL_MENU cache, then
     * from the server's menu tree. A successful response replaces the list, rewrites the cache,
     * prunes history and checks shared files. On failure only the history grid is reloaded, so the
     * cached menu stays on screen.
     */
    private void loadAllData() {

        List<MenuModel> menus = new Gson().fromJson(SpUtil.getInstance().getString("KEY_ALL_MENU"), new TypeToken<List<MenuModel>>() {
        }.getType());
        if (menus != null) {
            allMenu.clear();
            for (MenuModel m : menus) {
                allMenu.add(m.converToHomeMenu());
                if ("Builder_Monitor_View".equals(m.getCode())) {
                    setMonitor(m);
                }
            }
            allAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Type", 1);
        BuildApiCaller<List<MenuModel>> caller = new BuildApiCaller<>("/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo", new TypeToken<ReponseModel<List<MenuModel>>>() {
        }.getType());
        caller.call(map, new ApiCallback<List<MenuModel>>() {
            @Override
            public void onSuccess(List<MenuModel> data) {

                mSwipeRefreshLayout.setRefreshing(false);
                allMenu.clear();
                // The index is declared outside the loop and decremented after a removal, so the
                // element that shifts into slot i is not skipped. With codes [X, Builder_PrjTeam,
                // Y], the team entry at i=1 is removed, i drops to 0, the loop raises it to 1
                // again, and Y is processed.
                int i = 0;
                if (data != null) {
                    if (data != null && data.size() > 0) {
                        for (; i < data.size(); i++) {
                            // Conversion happens before the code check, so a team entry is
                            // converted and then dropped.
                            HomeMenuItemModel model = data.get(i).converToHomeMenu();
                            if (data.get(i).getCode().equals("Builder_PrjTeam")) {
                                // Removing the entry from data, rather than just skipping it, also
                                // keeps it out of the cache written below; the cached startup path
                                // has no such filter, so it relies on this removal.
                                data.remove(i);
                                i--;
                            } else {
                                if ("Builder_Monitor_View".equals(data.get(i).getCode())) {
                                    setMonitor(data.get(i));
                                }
                                allMenu.add(model);
                            }
                        }
                    }

                }
                // Saved after filtering; a null response is stored as the JSON null literal, which
                // the next loadAllData treats as having no cache.
                SpUtil.getInstance().saveString("KEY_ALL_MENU", new Gson().toJson(data));
                // retriveLocal must come after the allMenu rebuild because it prunes history
                // against that list; checkSharedFile reads the new allMenu as well.
                retriveLocal();
                allAdapter.notifyDataSetChanged();
                checkSharedFile();
            }

            @Override
            public void onFailure(String errorMsg) {

                super.onFailure(errorMsg);
                mSwipeRefreshLayout.setRefreshing(false);
                loadHisData();
            }
        });
    }

    /**
     * Derives isMonitor from the child permissions of the monitor entry: it becomes true once a
     * child carries the control code and false when the permission list is empty.
     */
    private void setMonitor(MenuModel data) {

        if (data == null || data.getPermissions().size() <= 0) {
            isMonitor = false;
            return;
        }
        for (MenuModel item : data.getPermissions()) {
            if (item.getCode().equals("Builder_Monitor_View_Control")) {
                isMonitor = true;
                return;
            }
        }
    }

    /**
     * Local-only title. It clears the text, and when the token has no project it shows a
     * create-project prompt in the primary color. Otherwise it finds the project whose id matches
     * the token's gpid claim and passes that name to showTitle(String); with no match the name
     * stays empty. An exception leaves the title blank.
     */
    private void showTitle() {

        txtTitle.setText("");
        LoginToken token = SpUtil.getInstance().getToken();
        if (!token.hasProject()) {
            txtTitle.setText("创建项目");
            txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            return;
        }
        try {
            String projectName = "";
            String json = JWTUtils.decoded(token.getToken());
            JSONObject jsonObject = new JSONObject(json);
            String projectId = jsonObject.getString("gpid");
            for (int i = 0; i < token.getProjects().size(); i++) {
                ProjectItemModel item = token.getProjects().get(i);
                if (TextUtils.equals(projectId, item.getId())) {
                    projectName = item.getName();
                    break;
                }
            }
            showTitle(projectName);
            return;
        } catch (Exception e) {

        }
    }

    /**
     * Shows str as the title and persists it: the matching project in the stored token takes str
     * as its name, and the whole token is saved back as JSON under the user key. The
     * project-switch icon is drawn at the end only when the token lists more than one project, so
     * one project hides it and two show it. The text is set even if decoding fails, because
     * setText sits after the try.
     */
    private void showTitle(String str) {

        LoginToken token = SpUtil.getInstance().getToken();
        try {
            String json = JWTUtils.decoded(token.getToken());
            JSONObject jsonObject = new JSONObject(json);
            String projectId = jsonObject.getString("gpid");
            for (int i = 0; i < token.getProjects().size(); i++) {
                ProjectItemModel item = token.getProjects().get(i);
                if (TextUtils.equals(projectId, item.getId())) {
                    item.setName(str);
                    break;
                }
            }
            SpUtil.getInstance().saveString("user", new Gson().toJson(token));
            if (token.getProjects().size() <= 1) {
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_proswitch_white), null);
            }
        } catch (Exception e) {

        }
        txtTitle.setText(str);
    }

    /**
     * Creates allMenu and its adapter once, on a four-column grid with divider decoration, and
     * wires taps to startModule.
     */
    private void initAllAdapter() {

        allMenu = new ArrayList<>();
        allAdapter = new HomeMenuAdapter(R.layout.item_home_menu, allMenu);
        viewAll.addItemDecoration(new GridDividerItemDecoration(1, getResources().getColor(R.color.colorD9)));
        viewAll.setLayoutManager(new GridLayoutManager(getContext(), 4));
        viewAll.setAdapter(allAdapter);
        allAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A tap records history only when startModule reports that a screen was opened,
                // and history is reloaded so the new entry shows at once.
                HomeMenuItemModel model = allMenu.get(position);
                if (startModule(model)) {
                    addToHistory(model);
                    loadHisData();
                }
            }
        });
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps one history row per module name: any existing rows with the same ModuleName are
     * deleted before the model is saved. A null database does nothing.
     */
    private void addToHistory(HomeMenuItemModel model) {

        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<HomeMenuItemModel> temps = db.selector(HomeMenuItemModel.class).where("ModuleName", "=", model.getModuleName()).findAll();
                if (temps != null && temps.size() > 0) {
                    for (HomeMenuItemModel temp : temps) {
                        db.delete(temp);
                    }
                }
                db.save(model);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same setup as initAllAdapter, for the history grid and hisMenu.
     */
    private void initHisAdapter() {

        hisMenu = new ArrayList<>();
        hisAdapter = new HomeMenuAdapter(R.layout.item_home_menu, hisMenu);
        viewHis.addItemDecoration(new GridDividerItemDecoration(1, getResources().getColor(R.color.colorD9)));
        viewHis.setLayoutManager(new GridLayoutManager(getContext(), 4));
        viewHis.setAdapter(hisAdapter);
        hisAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping a history item records it again, but this grid is not reloaded here; its
                // order changes on the next loadHisData.
                HomeMenuItemModel model = hisMenu.get(position);
                if (startModule(model)) {
                    addToHistory(model);
                }
            }
        });
        hisAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a module id to its screen and starts it. It returns true when the id is handled, which
     * callers use to record the item in history; unknown ids show a not-available toast and return
     * false. Several cases first call the ServerDataUtil loaders for progress and position mark
     * data before opening their screen.
     */
    private boolean startModule(HomeMenuItemModel model) {

        Intent intent;
        switch (model.getModuleId()) {
            //模块ID，不要轻易修改
            case "BuilderMobile_Safe_HiddenDanger": {
                //安全-隐患管理
                ServerDataUtil.loadProgressData(getContext());
                ServerDataUtil.loadPositionMarkData(getContext());
                ServerDataUtil.loadPositionMarkWbsData(getContext());
                intent = new Intent(getActivity(), DangersHomeActivity.class);
                startActivity(intent);
                return true;
            }
            // QTestActivity is shared with the quality defect case below; only the type extra
            // differs, 3 here and 2 there.
            case "BuilderMobile_Quality_QualityChecking": {
                //质量-合格检查
                ServerDataUtil.loadProgressData(getContext());
                ServerDataUtil.loadPositionMarkData(getContext());
                ServerDataUtil.loadPositionMarkWbsData(getContext());
                intent = new Intent(getActivity(), QTestActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                return true;
            }
            case "BuilderMobile_Quality_QualityDefect": {
                //质量-质量缺陷
                ServerDataUtil.loadProgressData(getContext());
                ServerDataUtil.loadPositionMarkData(getContext());
                ServerDataUtil.loadPositionMarkWbsData(getContext());
                intent = new Intent(getActivity(), QTestActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                return true;
            }
            case "BuilderMobile_Schedule_Delays": {
                //进度-滞后管理
                intent = new Intent(getActivity(), ProgressDelayActivity.class);
                startActivity(intent);
                return true;
            }
            case "Builder_DataManage_ConstructionRecord": {
                //资料-施工记录
                ServerDataUtil.loadConsTemplate(getContext());
                ServerDataUtil.loadConsData(getContext());
                ServerDataUtil.loadProgressData(getContext());
                ServerDataUtil.loadPositionMarkData(getContext());
                ServerDataUtil.loadPositionMarkWbsData(getContext());
                intent = new Intent(getActivity(), ConsTemplateGroupActivity.class);
                startActivity(intent);
                return true;
            }
            case "Builder_DataManage_Explorer": {
                //资料-云盘
                intent = new Intent(getActivity(), CloudDiskActivity.class);
                startActivity(intent);
                return true;
            }
            case "Builder_Schedule_Completion": {
                //进度-进度填报
                ServerDataUtil.loadProgressData(getContext());
                ServerDataUtil.loadPositionMarkData(getContext());
                ServerDataUtil.loadPositionMarkWbsData(getContext());
                // Opens XingxiangActivity when at least one ProgressWbsModel row exists and
                // CreateWbsActivity otherwise; a query error is logged and the case still returns
                // true.
                try {
                    ProgressWbsModel progressWbs = JztApplication.getApplication().getDB().selector(ProgressWbsModel.class).findFirst();
                    if (progressWbs != null) {
                        startActivity(new Intent(getActivity(), XingxiangActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CreateWbsActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            case "Builder_Monitor_View": {
                //监控
                intent = new Intent(getActivity(), MonitorsActivity.class);
                intent.putExtra("isMonitor", isMonitor);
                startActivity(intent);
                return true;
            }
            case "Builder_Work_WorkTask": {
                //开工
                WorkTemplateListActivity.open(getActivity());
                return true;
            }
            case "Builder_Progress_Ledger": {
                //进度
                try {
                    PositionMarkModel model1 = JztApplication.getApplication().getDB().selector(PositionMarkModel.class).findFirst();
                    if (model1 != null) {
                        intent = new Intent(getActivity(), JinDuChartActivity.class);
                    } else {
                        intent = new Intent(getActivity(), JinDuActivity.class);
                    }
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.info("暂未开放此功能");
                return false;
            }
            case "Builder_Construction_Album": {
                //相册拍照
                intent = new Intent(getActivity(), AlbumActivity.class);
                startActivity(intent);
                return true;
            }
            // PlanDetailActivity serves three menu entries, which differ only in the type extra:
            // 1, 2 or 3.
            case "Builder_Schedule_Plan": {
                //计划
                intent = new Intent(getActivity(), PlanDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                return true;
            }
            case "BuilderMobile_Schedule_ProjectCompletions": {
                //进度填报
                intent = new Intent(getActivity(), PlanDetailActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                return true;
            }
            case "BuilderMobile_Schedule_PlanProjectCompletions": {
                //计划进度填报
                intent = new Intent(getActivity(), PlanDetailActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                return true;
            }
            case "Builder_MaterialManagement_Design_Material": {
                //物料
                intent = new Intent(getActivity(), MaterialActivity.class);
                startActivity(intent);
                return true;
            }
            case "Builder_Epidemic_HealthRegister": {
                //传染病填报
                CommonX5WebViewActivity.open(getActivity(), "https://builder.example/link/epidemic-app/index.html", false, false);
                return true;
            }
            default:
                ToastUtil.info("暂未开放此功能");
                return false;
        }
    }

    /**
     * Header switch: with a project, the switcher opens with the activity_bottom_top enter
     * animation; without one, the user is sent to create a project.
     */
    @Event(R.id.header_switch)
    private void switchProject(View v) {

        if (SpUtil.getInstance().getToken().hasProject()) {
            startActivity(new Intent(getContext(), SwitchProjectActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_stay);
        } else {
            startActivity(new Intent(getContext(), CreateProjectActivity.class));
        }
    }

    @Event(R.id.header_scan)
    private void scan(View v) {

        Intent scanIntent = new Intent(getActivity(), ScanActivity.class);
        startActivity(scanIntent);
    }

    /**
     * Hides the offline tip and sets the flag that stops later recounts from showing it again.
     */
    @Event(R.id.frag_home_offline_close)
    private void closeOfflineTips(View v) {

        offlineViewClosed = true;
        viewOfflineContainer.setVisibility(View.GONE);
    }

    @Event(R.id.frag_home_offline_layout)
    private void moveToOffline(View v) {

        Intent offlineIntent = new Intent(getContext(), OfflineDataListActivity.class);
        startActivity(offlineIntent);
    }

    /**
     * Shows the tip with the number of pending SyncModel rows, so three rows produce a tip reading
     * that 3 records await upload, and hides it when there are none. A null database or a query
     * error is logged and leaves the tip as it was.
     */
    private void loadOfflineData() {

        DbManager db = JztApplication.getApplication().getDB();
        try {
            List<SyncModel> syncDatas = db.selector(SyncModel.class).findAll();
            if (syncDatas != null && syncDatas.size() > 0) {
                viewOfflineContainer.setVisibility(View.VISIBLE);
                txtOffline.setText("有" + syncDatas.size() + "条待上报数据，点击查看");
            } else {
                viewOfflineContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner image loader that turns each banner entry into an authenticated Glide request.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            // Without a stored token no request is built and a toast is shown, so the image slot
            // stays empty.
            LoginToken token = SpUtil.getInstance().getToken();
            if (token == null) {
                ToastUtil.info("正在获取验证码，请耐心等待");
                return;
            }
            // The path is appended to a fixed base address, the token is appended after it with an
            // ampersand, and the result passes through ServerSetting.apply. The same token also
            // travels in the auth header, which getHeaders builds from the token captured here.
            GlideUrl glideUrl = new GlideUrl(com.lordetor.common.net.ServerSetting.apply("https://builder.example/" + path + "&token=" + token.getToken()), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("auth", token.getToken());
                    return headers;
                }
            });
            // Center-crop runs before rounding, so the 6-pixel corners are cut from the already
            // cropped image.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(6));
            // requireNonNull throws if the fragment is no longer attached when the banner asks for
            // an image.
            Glide.with(Objects.requireNonNull(getContext())).load(glideUrl).apply(options).into(imageView);
        }
    }

}
