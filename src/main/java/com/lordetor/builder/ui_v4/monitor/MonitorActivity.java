/*
 * Shows a swipeable pager with one monitor page per item of a list, opened at a chosen index. The
 * list travels as a Gson JSON string in the intent and is read back in onCreate. A page's data is
 * loaded when it becomes selected, and the first page is loaded through a posted runnable. Every
 * touch on the screen is also sent out on the EventBus as a PointEvent holding the last touch-down
 * position, which MonitorFrag uses to place its clarity menu.
 */
package com.lordetor.builder.ui_v4.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.model.monitor.MonitorGroupItemModel;
import com.lordetor.common.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_video)
public class MonitorActivity extends BaseActivity {

    @ViewInject(R.id.act_images_pager)
    ViewPager viewPager;

    private SamplePagerAdapter adapter;
    private List<MonitorGroupItemModel> list;
    private int index;
    private Point mPoint = new Point();


    /**
     * Writes the items as JSON under "list" and the start page under "index". onCreate reads these
     * same keys, so the key names must stay in step.
     */
    public static void start(Activity activity, List<MonitorGroupItemModel> items, int index) {
        Intent intent = new Intent(activity, MonitorActivity.class);
        intent.putExtra("list", new Gson().toJson(items));
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TypeToken is needed because the list's element type is lost at runtime, and a plain
        // List.class would not give MonitorGroupItemModel objects.
        list = new Gson().fromJson(getIntent().getStringExtra("list"),
                new TypeToken<List<MonitorGroupItemModel>>() {
                }.getType());

        // A missing extra falls back to the first page.
        index = getIntent().getIntExtra("index", 0);


        adapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The change listener is attached only after this call, so selecting the start page does
        // not reach onPageSelected. The posted runnable below loads that page instead.
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((MonitorFrag) adapter.getFragments().get(position)).loadData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // Posting defers the load until the pager has instantiated its pages, so the adapter's
        // SparseArray already holds the fragment at index when it is looked up.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((MonitorFrag) adapter.getFragments().get(index)).loadData();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the stored point, in raw screen coordinates. Move and up events
        // repeat the last down position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        /**
         * 将点击事件传递出去
         */
        EventBus.getDefault().post(new PointEvent(mPoint));
        // The event is still dispatched normally after being posted.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the live fragments by position, filled in instantiateItem and cleared in destroyItem.
     * Only pages the pager currently holds can be reached through getFragments.
     */
    class SamplePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * This field initializer calls getCount, which reads list.size(). The adapter must
         * therefore be built after list is assigned, as onCreate does.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());

        SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public SparseArray<Fragment> getFragments() {
            return fragments;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        /**
         * Get the fragment at the specified position from this adapter.
         *
         * @return Fragment at the specified position or null if there is no
         * fragment at that position
         */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment from the item at that position each time the pager asks for
            // one.
            return MonitorFrag.getInstance(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed and rebuild it
            // on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
