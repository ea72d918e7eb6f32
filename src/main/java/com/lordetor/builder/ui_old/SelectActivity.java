/*
 * Member picker that hosts a MemberListFrag below a breadcrumb bar; the "type" extra picks the
 * mode. Mode 1 picks a single unit or sub-item and closes as soon as one is chosen. Mode 2
 * collects process nodes and returns them when the user taps the confirm button. Selections arrive
 * as SelectMemberEvent on EventBus while the screen is started and build up in members, which the
 * fragment can read through getSelectedMembers. save() sends the result back as JSON with
 * RESULT_OK.
 */
package com.lordetor.builder.ui_old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.event.SelectMemberEvent;
import com.lordetor.builder.model.Member;
import com.lordetor.builder.ui_old.fragment.MemberListFrag;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 成员选择页
 */
@ContentView(R.layout.act_select)
public class SelectActivity extends BaseActivity {


    @ViewInject(R.id.frag_members_crumb)
    private CrumbView crumbView;
    private String positionId;

    /**
     * Only 1 and 2 are handled; any other value gets no action bar, no title and no breadcrumb
     * root.
     */
    private int type;
    private boolean toSec;
    FragmentTransaction ft;
    /**
     * Order matters: single selections sit at index 0, and mode 1 returns only element 0.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Holds the path from the most recent event, including removals, and is returned only in mode
     * 1.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        positionId = getIntent().getStringExtra("positionId");
        toSec = getIntent().getBooleanExtra("toSec", false);
        if (type == 1) {
            setCustomActionBar(R.drawable.header_close, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.view_actionbar_left:
                            finish();
                            break;
                    }
                }
            });
        } else if (type == 2) {
            setCustomActionBar(R.drawable.header_close, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.view_actionbar_left:
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            save();
                            break;
                    }
                }
            });
        }
        ft = getSupportFragmentManager().beginTransaction();
        // The root list is opened with a null parent and an empty path; commitAllowingStateLoss
        // avoids an exception if state was already saved.
        ft.replace(R.id.frag_members_content, MemberListFrag.getInstance(null, "", type, positionId, toSec));
        ft.commitAllowingStateLoss();
        if (type == 1) {
            setTitle("选择单位分部分项");
            crumbView.setActivity(this, "主列表", R.drawable.crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        } else if (type == 2) {
            setTitle("选择工序节点");
            crumbView.setActivity(this, "工序分类", R.drawable.crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        }
    }


    /**
     * Returns the same list instance the activity changes, so callers see later selections.
     */
    public List<Member> getSelectedMembers() {
        return members;
    }

    private void save() {
        // With nothing selected the user gets a toast and the screen stays open.
        if (members.size() < 1) {
            ToastUtil.info("尚未选择数据");
            return;
        }
        Intent intent = new Intent();
        // Mode 1 returns the first member plus its path, and every other mode returns the whole
        // list under "members".
        if (type == 1) {
            intent.putExtra("path", path);
            intent.putExtra("member", new Gson().toJson(members.get(0)));
        } else
            intent.putExtra("members", new Gson().toJson(members));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Skips a member whose id is already in the list. For example, with ids [a, b], adding b
     * leaves the list unchanged.
     */
    private void add(Member member) {
        boolean isAdd = false;
        for (Member m : members) {
            if (m.getId().equals(member.getId()))
                isAdd = true;
        }
        if (!isAdd)
            members.add(member);
    }

    @Override
    public void onStart() {
        // Registering in onStart and unregistering in onStop means events are only delivered while
        // the screen is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    //接收派发过来的成员变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectMemberEvent event) {
        int pos = -1;
        Member member = event.getMember();
        path = event.getPath();
        //单位工程啊单独特殊处理
        if ((type == 1) && event.isSingle() && event.isAdd()) {
            // In mode 1 a single add is put at the front and handed straight to save(), which
            // finishes the screen.
            member.setChecked(true);
            members.add(0, member);
            save();
            return;
        }
        if (event.isSingle()) {
            if (event.isAdd()) {
                // Single mode keeps at most one entry. With [A] selected, adding B unchecks and
                // removes A and leaves [B].
                if (members.size() == 0) {
                    member.setChecked(true);
                    members.add(member);
                } else {
                    members.get(0).setChecked(false);
                    members.remove(0);
                    member.setChecked(true);
                    members.add(0, member);
                }
            } else {
                // Unchecks every entry with that id but removes only the last match; pos stays -1
                // if none match.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getId().equals(member.getId())) {
                        members.get(i).setChecked(false);
                        pos = i;
                    }
                }
                if (pos > -1)
                    members.remove(pos);
            }

        } else {
            if (event.isAdd()) {
                // 单位工程只能单选
                if ((type == 1) && members.size() > 0) {
                    ToastUtil.info("只能选择一个");
                    return;
                }
                // The member is marked checked even when add() drops it as a duplicate id.
                member.setChecked(true);
                add(member);
            } else {
                // Removes the last entry whose id matches; nothing happens if pos stays -1.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getId().equals(member.getId())) {
                        pos = i;
                    }
                }
                if (pos > -1)
                    members.remove(pos);
            }
        }
    }
}
