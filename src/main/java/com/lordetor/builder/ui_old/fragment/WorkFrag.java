/*
 * Shows a work screen that switches between a three-page pager of tracked issues and a delay list,
 * based on the roles stored in the login token. The field kind holds the issue category (0 all, 1
 * quality, 2 safety, 3 process). The pager adapter reads it when it builds a page, and getCount
 * sends it to request the tab badge counts. The field type filters the delay-list request. Menu
 * picks, role-based setup and SelectMainEvent all go through doSelectPopup. It either loads the
 * delay list or posts a SelectKindEvent, which this fragment also receives to refresh its counts.
 * The floating action button opens creation screens for each role the user holds.
 */
package com.lordetor.builder.ui_old.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.DelayAdapter;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.SelectKindEvent;
import com.lordetor.builder.event.SelectMainEvent;
import com.lordetor.builder.model.DelayModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.QsTrackQualityCountModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.QSActivity;
import com.lordetor.builder.ui_old.QTestActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.tools.ScreenUtils;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.ycbjie.ycreddotviewlib.YCRedDotView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Deprecated
@ContentView(R.layout.frag_work)
public class WorkFrag extends BaseFragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    @ViewInject(R.id.frag_work_tab)
    TabLayout tabLayout;
    @ViewInject(R.id.frag_work_pager)
    ViewPager pager;
    private FragmentWorkAdapter adapter;

    /**
     * Tab titles, one per pager page. Their order matches the WorkListFrag status 1, 2 and 3 built
     * in getItem and the three badge counts in showRedDot. The array length sets the page count
     * and the number of tabs.
     */
    private String[] mTitles = new String[]{
            "待整改", "待验证", "已关闭"
    };
    @ViewInject(R.id.frag_work_delay_list)
    RecyclerView lstDelay;
    /**
     * Backing list for progressAdapter. getData clears and refills this same instance, so it must
     * never be replaced, or the adapter would keep showing the old list.
     */
    private List<DelayModel> progresses;
    private DelayAdapter progressAdapter;

    @ViewInject(R.id.frag_work_delay_lay)
    View viewDelay;
    @ViewInject(R.id.frag_work_delay_tips)
    View viewDelayTips;
    @ViewInject(R.id.activity_main_rfab)
    RapidFloatingActionButton rfaBtn;
    @ViewInject(R.id.activity_main_rfal)
    RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionHelper rfabHelper;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which covers the whole time the
        // @Subscribe handlers below can fire.
        EventBus.getDefault().register(this);
    }

    /**
     * Maps a main-screen selection onto a page and a category. Kinds 1 and 3 open page 0, and
     * kinds 2 and 4 open page 1. Kinds 1 and 2 select quality, and 3 and 4 select safety. For
     * example, kind 4 moves to page 1 and then selects safety, which sets kind to 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSelect(SelectMainEvent event){
        if (event.getKind()==2||event.getKind()==4){
            pager.setCurrentItem(1,true);
        }else if (event.getKind()==1||event.getKind()==3){
            pager.setCurrentItem(0,true);
        }

        if (event.getKind()==1||event.getKind()==2){
            doSelectPopup(R.id.menu_kind_q);
        }else if (event.getKind()==3||event.getKind()==4){
            doSelectPopup(R.id.menu_kind_s);
        }
        // type must be set before doSelectPopup, because menu_kind_p calls getData, which reads
        // type. Kind 5 or 6 becomes the delay filter directly.
        if (event.getKind()==5||event.getKind()==6){
            type=event.getKind();
            doSelectPopup(R.id.menu_kind_p);
        }
        // Kind 7 opens the delay list with type 0, which requests all three delay types.
        if (event.getKind()==7){
            type=0;
            doSelectPopup(R.id.menu_kind_p);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FragmentWorkAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // setupWithViewPager creates its own tabs from the adapter. The adapter does not override
        // getPageTitle, so those tabs have no text; they are removed and rebuilt with custom
        // views.
        tabLayout.setupWithViewPager(pager);
        // Colors are set before the loop because getTabView copies tabLayout.getTabTextColors()
        // into each custom tab text.
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorText999), getResources().getColor(R.color.colorPrimary));
        tabLayout.removeAllTabs();
        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(adapter.getTabView(i));
            tabLayout.addTab(tab);
        }
        // A limit of 3 covers all three pages, so none of them is destroyed while swiping.
        pager.setOffscreenPageLimit(3);
        progresses = new ArrayList<>();
        progressAdapter = new DelayAdapter(R.layout.item_progress, progresses);
        lstDelay.setAdapter(progressAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        lstDelay.addItemDecoration(decoration);
        lstDelay.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The delay list starts hidden. initMenuButton, called just below, may show it when Delay
        // is the only role.
        viewDelay.setVisibility(View.GONE);
        // Both init methods come after the pager, list and views are set up, because
        // initMenuButton can call doSelectPopup, which touches all of them.
        initFab();
        initMenuButton();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the delay list; the pager pages are not refreshed
                // here.
                getData();
            }
        });
        // Requests the initial badge counts with the current kind. If initMenuButton already
        // posted a SelectKindEvent, onSelectKindEvent has requested counts as well.
        getCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event){
        getData();
        getCount();
    }

    private void initMenuButton(){
        // A null role list is treated as empty, so the user has no roles and the selector is
        // hidden.
        List<String> rolelist=SpUtil.getInstance().getToken().getRolelsit();
        if (rolelist==null){
            rolelist=new ArrayList<>();
        }
        rolelist.remove("CamerasMonitor");
        // Counts the four recognized roles. With 0 the selector is hidden. With 1 it becomes a
        // fixed label for that role. With 2 or more it opens the popup from showPop.
        int count=0;
        if (rolelist.contains("Process")){
            count++;
        }
        if (rolelist.contains("Safe")){
            count++;
        }
        if (rolelist.contains("Quality")){
            count++;
        }
        if (rolelist.contains("Delay")){
            count++;
        }
        if (count==0){
            txtRight.setVisibility(View.GONE);
        }else if (count==1){
            // Only one kind available: show it as a fixed, non-clickable label
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setCompoundDrawables(null, null, null, null);
            txtRight.setClickable(false);
            // With a single role, the check order is Delay, Process, Safe, Quality. Each branch
            // returns after selecting its menu id.
            if (rolelist.contains("Delay")) {
                doSelectPopup(R.id.menu_kind_p);
                return;
            }

            if (rolelist.contains("Process")){
                doSelectPopup(R.id.menu_kind_t);
                return;
            }

            if (rolelist.contains("Safe")){
                doSelectPopup(R.id.menu_kind_s);
                return;
            }

            if (rolelist.contains("Quality")){
                doSelectPopup(R.id.menu_kind_q);
                return;
            }
        }else{
            txtRight.setClickable(true);
            txtRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the list first, so old rows are not shown while the request runs. The filter depends
     * on type: 0 sends Types [2,3,4], 5 sends [4], and 6 sends [2,3]. Any other value sends an
     * empty list.
     */
    private void getData() {
        progresses.clear();
        progressAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        List<Integer> types = new ArrayList<>();
        if (type == 0) {
            types.add(2);
            types.add(3);
            types.add(4);
        } else if (type == 5) {
            types.add(4);
        } else if (type == 6) {
            types.add(2);
            types.add(3);
        }
        params.put("Types", types);
        // This local Type shadows the int field type. The field has already been read above to
        // build the Types list.
        Type type = new TypeToken<ReponseModel<List<DelayModel>>>() {
        }.getType();
        new BuildApiCaller("/Api/QsTrack/QsTrackController/GetProgressDelayList", type)
                .call(params, new ApiCallback<List<DelayModel>>() {
                    @Override
                    public void onSuccess(List<DelayModel> data) {
                        // The refresh spinner is stopped on both success and failure.
                        mSwipeRefreshLayout.setRefreshing(false);
                        progresses.addAll(data);
                        progressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        super.onFailure(msg);
                    }
                });
    }
    /**
     * Adds one fab entry for each of the Process, Safe and Quality roles; Delay has no entry.
     * Their wrapper values 0, 1 and 2 are decoded in selectItem.
     */
    private void initFab(){
        List<String> rolelist=SpUtil.getInstance().getToken().getRolelsit();
        if (rolelist==null){
            rolelist=new ArrayList<>();
        }
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        if (rolelist.contains("Process")){
            items.add(new RFACLabelItem<Integer>()
                    .setLabel(getString(R.string.main_gx))
                    .setResId(R.drawable.anchor_add_qtest_img)
                    .setIconNormalColor(getResources().getColor(R.color.colorGreen))
                    .setIconPressedColor(getResources().getColor(R.color.colorGreen))
                    .setLabelColor(getResources().getColor(R.color.colorText333))
                    .setLabelSizeSp(16)
                    .setWrapper(0));
        }
        if (rolelist.contains("Safe")){
            items.add(new RFACLabelItem<Integer>()
                    .setLabel(getString(R.string.main_safety))
                    .setResId(R.drawable.anchor_add_safety_img)
                    .setIconNormalColor(getResources().getColor(R.color.colorYellow))
                    .setIconPressedColor(getResources().getColor(R.color.colorYellow))
                    .setLabelColor(getResources().getColor(R.color.colorText333))
                    .setLabelSizeSp(16)
                    .setWrapper(1)
            );
        }
        if (rolelist.contains("Quality")){
            items.add(new RFACLabelItem<Integer>()
                    .setLabel(getString(R.string.main_quality))
                    .setResId(R.drawable.anchor_add_quality_img)
                    .setIconNormalColor(getResources().getColor(R.color.colorPrimary))
                    .setIconPressedColor(getResources().getColor(R.color.colorPrimary))
                    .setLabelColor(getResources().getColor(R.color.colorText333))
                    .setLabelSizeSp(16)
                    .setWrapper(2)
            );
        }

        // With no entries, the fab is hidden and rfabHelper stays null. The item-click callbacks
        // come only from a built helper.
        if (items.size()==0){
            rfaLayout.setVisibility(View.GONE);
            rfaBtn.setVisibility(View.GONE);
        }else{
            rfaContent.setItems(items) .setIconShadowRadius(ScreenUtils.dip2px(getActivity(), 5))
                    .setIconShadowColor(0xff888888)
                    .setIconShadowDy(ScreenUtils.dip2px(getActivity(), 5));
            rfabHelper = new RapidFloatingActionHelper(
                    getActivity(),
                    rfaLayout,
                    rfaBtn,
                    rfaContent
            ).build();
        }
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Closes the expanded fab menu before the new screen starts.
        rfabHelper.toggleContent();
        selectItem(item);
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        rfabHelper.toggleContent();
        selectItem(item);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void selectItem(RFACLabelItem item){
        // The wrapper is read back through toString because the items are built as
        // RFACLabelItem<Integer>.
        int kind=Integer.parseInt(item.getWrapper().toString());
        if (kind==0){
            startActivity(new Intent(getContext(), QTestActivity.class));
        }else{
            // Fab wrapper 1 (safety) maps to kind 2, wrapper 2 (quality) to kind 1
            Intent intent=new Intent(getContext(), QSActivity.class);
            // After the swap, kind uses the same numbering as doSelectPopup. For example, wrapper
            // 1 becomes kind 2, which is safety there.
            if (kind==1) kind=2;
            else if (kind==2) kind=1;
            intent.putExtra("kind",kind);
            startActivity(intent);
        }
    }

    @Event(R.id.frag_work_delay_tips_close)
    private void closeTips(View view) {
        viewDelayTips.setVisibility(View.GONE);
    }

    /**
     * Builds a new PopupMenu on each tap and makes visible the entries for the roles the user
     * holds. The "all" entry appears only when more than one role matches.
     */
    @Event(R.id.view_actionbar_right)
    private void showPop(View view) {
        LoginToken token = SpUtil.getInstance().getToken();
        mPopupMenu = new PopupMenu(getActivity(), txtRight);
        mPopupMenu.inflate(R.menu.menu_frag_work);
        int count = 0;
        if (token.getRolelsit().contains("Process")) {
            count++;
            mPopupMenu.getMenu().findItem(R.id.menu_kind_t).setVisible(true);
        }
        if (token.getRolelsit().contains("Safe")) {
            count++;
            mPopupMenu.getMenu().findItem(R.id.menu_kind_s).setVisible(true);
        }
        if (token.getRolelsit().contains("Quality")) {
            count++;
            mPopupMenu.getMenu().findItem(R.id.menu_kind_q).setVisible(true);
        }
        if (token.getRolelsit().contains("Delay")) {
            count++;
            mPopupMenu.getMenu().findItem(R.id.menu_kind_p).setVisible(true);
        }
        if (count > 1) {
            mPopupMenu.getMenu().findItem(R.id.menu_kind_all).setVisible(true);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Resets the delay filter to 0, so choosing the delay entry here lists all delay
                // types, unlike the 5 or 6 set by onMainSelect.
                type = 0;
                doSelectPopup(menuItem.getItemId());
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Central selection switch. menu_kind_p hides the tabs and pager, shows the delay list and
     * loads it. Every other id shows the pager and posts the chosen kind. An id that matches none
     * of the branches keeps the previous kind but still posts it.
     */
    private void doSelectPopup(int id) {
        if (id == R.id.menu_kind_p) {
            txtRight.setText(R.string.main_progress);
            tabLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            viewDelay.setVisibility(View.VISIBLE);
            getData();
        } else {
            // For example, menu_kind_s sets kind to 2 and the label to safety, then posts a
            // SelectKindEvent with kind 2.
            SelectKindEvent event = new SelectKindEvent();
            if (id == R.id.menu_kind_all) {
                txtRight.setText(R.string.main_all);
                kind = 0;
            } else if (id == R.id.menu_kind_t) {
                txtRight.setText(R.string.main_gx);
                kind = 3;
            } else if (id == R.id.menu_kind_q) {
                txtRight.setText(R.string.main_quality);
                kind = 1;
            } else if (id == R.id.menu_kind_s) {
                txtRight.setText(R.string.main_safety);
                kind = 2;
            }
            event.setKind(kind);
            tabLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            viewDelay.setVisibility(View.GONE);
            // This fragment's own onSelectKindEvent receives the posted event and requests counts
            // with the new kind.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A state pager adapter that builds page i as WorkListFrag.getInstance(i + 1, kind). The value
     * of kind is read at the moment a page is created.
     */
    class FragmentWorkAdapter extends FragmentStatePagerAdapter {

        FragmentWorkAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return WorkListFrag.getInstance(1, kind);
            } else if (position == 1) {
                return WorkListFrag.getInstance(2, kind);
            } else {
                return WorkListFrag.getInstance(3, kind);
            }
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        View getTabView(int position) {
            // Inflated without a parent, because the view is handed to a TabLayout tab as its
            // custom view.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.main_tab_layout, null, false);
            TextView textView = view.findViewById(R.id.tv_tab_text);
            textView.setTextColor(tabLayout.getTabTextColors());
            textView.setText(mTitles[position]);
            return view;
        }


    }

    /**
     * Badge views for tabs 0, 1 and 2, created on the first count response and reused after that.
     */
    private YCRedDotView dot1,dot2,dot3;
    private PopupMenu mPopupMenu;
    @ViewInject(R.id.view_actionbar_right)
    TextView txtRight;
    /**
     * type takes 0, 5 or 6 and filters the delay list. kind takes 0 to 3 and is the issue category
     * that is sent for counts and passed to new pages.
     */
    private int type = 0;
    private int kind = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectKindEvent(SelectKindEvent event){
        getCount();
    }

    /**
     * Sends kind as a string parameter and passes the result to showRedDot. Unlike getData, a
     * failure here also shows a toast with the message.
     */
    private void getCount() {
        Map<String,String> params = new HashMap<>();
        params.put("Kind",kind+"");
        Type type = new TypeToken<ReponseModel<QsTrackQualityCountModel>>(){}.getType();
        new BuildApiCaller("/Api/QsTrack/QsTrackController/GetQsTrackQualityCount",type)
                .call(params, new ApiCallback<QsTrackQualityCountModel>() {
                    @Override
                    public void onSuccess(QsTrackQualityCountModel data) {
                        showRedDot(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        ToastUtil.info(msg);
                    }
                });

    }
    /**
     * Badge i attaches to tab i. The first call creates the badge, positions it at the end of the
     * tab and sets its count; later calls only update the count. The rectification, verification
     * and past counts go to tabs 0, 1 and 2, matching the order of mTitles.
     */
    private void showRedDot(QsTrackQualityCountModel data){
        if (dot1==null){
            dot1=new YCRedDotView(getContext());
            dot1.setTargetView(tabLayout,0);
            dot1.setBadgeCount(data.getRectificationCount());
            dot1.setRedHotViewGravity(Gravity.END);
            dot1.setBadgeMargin(0, 0, 0, 0);
        }else {
            dot1.setBadgeCount(data.getRectificationCount());
        }
        if (dot2==null){
            dot2=new YCRedDotView(getContext());
            dot2.setTargetView(tabLayout,1);
            dot2.setBadgeCount(data.getVerificationCount());
            dot2.setRedHotViewGravity(Gravity.END);
            dot2.setBadgeMargin(0, 0, 0, 0);
        }else {
            dot2.setBadgeCount(data.getVerificationCount());
        }
        if (dot3==null){
            dot3=new YCRedDotView(getContext());
            dot3.setTargetView(tabLayout,2);
            dot3.setBadgeCount(data.getPastCount());
            dot3.setRedHotViewGravity(Gravity.END);
            dot3.setBadgeMargin(0, 0, 0, 0);
        }else {
            dot3.setBadgeCount(data.getPastCount());
        }

    }
}
