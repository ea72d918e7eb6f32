/*
 * Shows a tabbed list of issue records whose title, tab labels and add button depend on the "type"
 * extra, which may be 1, 2 or 3. A ViewPager builds one QTestListFrag per tab from the type, the
 * position and the current search key, and the TabLayout mirrors its pages. Typing in the search
 * box posts a QTestSearchDataEvent on the default EventBus. Every touch posts the last press-down
 * position as a PointEvent.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.sererdata.QTestSearchDataEvent;
import com.lordetor.builder.utils.ModuleUtil;
import com.lordetor.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安全隐患、质量缺陷、工序质检
 */

@ContentView(R.layout.act_qtest_list)
public class QTestActivity extends BaseActivity {

    @ViewInject(R.id.act_qtest_tab)
    TabLayout tabLayout;

    @ViewInject(R.id.act_qtest_pager)
    ViewPager pager;

    private String[] mTitles = new String[]{"待整改", "待验证", "已关闭"};

    @ViewInject(R.id.act_qtest_search)
    EditText edtKey;

    @ViewInject(R.id.act_qtest_search_clear)
    ImageView imgClear;

    private TextWatcher textWatcher;

    int type;
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type defaults to 1 when the extra is absent, and it must be set before getRightIcon
        // and the action-bar listener read it.
        type = getIntent().getIntExtra("type", 1);
        setCustomActionBar(R.drawable.header_icon_back_white, getRightIcon(), new QTestActionBarListener(this));
        // Any type other than 1, 2 or 3 sets no title and keeps the default three tab titles.
        if (type == 1) {
            setTitle("安全隐患");
            mTitles = new String[]{"待整改", "待验证", "已关闭"};
        } else if (type == 2) {
            setTitle("质量缺陷");
            mTitles = new String[]{"待整改", "待验证", "已关闭"};
        } else if (type == 3) {
            setTitle("工序质检");
            mTitles = new String[]{"待处理", "已处理"};
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each fragment receives the key as it stands when the adapter first creates it,
                // and later key changes are sent as search events instead.
                return QTestListFrag.getInstance(type, position, key);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(pager);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke trims the text and searches at once, so a blank or all-space
                // entry acts as a clear.
                key = s.toString().trim();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtKey.addTextChangedListener(textWatcher);
    }

    private int getRightIcon() {
        // The icon stays -1 when the type is unknown or the user lacks the add permission for that
        // type.
        int icon = -1;
        if (type == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Add)) {
            icon = R.drawable.header_add;
        }
        if (type == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Add)) {
            icon = R.drawable.header_add;
        }
        if (type == 3 && ModuleUtil.hasPermission(ModuleUtil.QualityChecking.Add)) {
            icon = R.drawable.header_add;
        }
        return icon;
    }

    @Event(R.id.act_qtest_search_clear)
    private void clear(View view) {
        imgClear.setVisibility(View.GONE);
        String keyWord = edtKey.getText().toString();
        // Detaching the watcher while the text is emptied keeps setText from firing a search, and
        // doClear then posts one empty search, but only if there was text.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        edtKey.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(keyWord)) {
            doClear();
        }
    }

    private void doClear() {
        imgClear.setVisibility(View.GONE);
        QTestSearchDataEvent event = new QTestSearchDataEvent("");
        EventBus.getDefault().post(event);
    }

    private void search() {
        if (TextUtils.isEmpty(key)) {
            // An empty key posts an empty search and hides the clear icon, while any other key
            // shows the icon and is posted.
            doClear();
        } else {
            imgClear.setVisibility(View.VISIBLE);
            QTestSearchDataEvent event = new QTestSearchDataEvent(key);
            EventBus.getDefault().post(event);
        }
    }

    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down updates the stored point, so the move and up events that follow repost
        // the same press position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }

        // A PointEvent wrapping mPoint is posted for every touch event before the normal dispatch
        // runs.
        PointEvent event = new PointEvent(mPoint);
        EventBus.getDefault().post(event);

        return super.dispatchTouchEvent(ev);
    }
}
