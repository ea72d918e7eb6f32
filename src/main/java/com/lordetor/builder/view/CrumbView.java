package com.lordetor.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lordetor.builder.model.CrumbModel;

/**
 * Breadcrumb bar that follows a FragmentManager's back stack: after the root comes one crumb per
 * back-stack entry, named by the entry's breadcrumb title. Tapping a crumb pops back to its entry,
 * tapping the root pops every entry; the caller's listener (may be null) is called afterwards.
 * setActivity follows the activity's manager, setFrag the fragment's child manager.
 */
public class CrumbView extends CrumbNormalView implements FragmentManager.OnBackStackChangedListener {

    private FragmentManager mFm;

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setActivity(FragmentActivity activity, String root, int rootFlag, int layoutRes, int lightColorRes, int darkColorRes, OnClickListener onClick) {
        bind(activity.getSupportFragmentManager(), activity, root, rootFlag, layoutRes, lightColorRes, darkColorRes, onClick);
    }

    public void setFrag(Fragment fragment, String root, int rootFlag, int layoutRes, int lightColorRes, int darkColorRes, OnClickListener onClick) {
        bind(fragment.getChildFragmentManager(), fragment.getActivity(), root, rootFlag, layoutRes, lightColorRes, darkColorRes, onClick);
    }

    private void bind(FragmentManager fm, FragmentActivity activity, String root, int rootFlag, int layoutRes, int lightColorRes, int darkColorRes, final OnClickListener onClick) {
        if (mFm != null) mFm.removeOnBackStackChangedListener(this);
        mFm = fm;
        super.setActivity(activity, root, rootFlag, layoutRes, lightColorRes, darkColorRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crumb views carry their Crumb as tag; the root view and its icon carry none.
                if (v.getTag() instanceof Crumb) {
                    mFm.popBackStackImmediate(((Crumb) v.getTag()).id, 0);
                } else {
                    mFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // Also when nothing was popped (the last crumb tapped), the trail is rebuilt.
                onBackStackChanged();
                if (onClick != null) onClick.onClick(v);
            }
        });
        fm.addOnBackStackChangedListener(this);
        onBackStackChanged();
    }

    @Override
    public void onBackStackChanged() {
        backAll();
        for (int i = 0; i < mFm.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = mFm.getBackStackEntryAt(i);
            next(new Crumb(entry.getId(), entry.getBreadCrumbTitle()));
        }
    }

    private static class Crumb implements CrumbModel {
        final int id;
        final String name;

        Crumb(int id, CharSequence title) {
            this.id = id;
            this.name = title == null ? "" : title.toString();
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
