/*
 * Shows a horizontal breadcrumb trail: a fixed root crumb followed by one inflated view per
 * CrumbModel in wbses, which acts as a stack. next, back and backAll change the stack, and then
 * updateCrumbs rebuilds only the views that differ. setActivity must run before any of these,
 * because it sets the item layout and creates the mRootContainer that updateCrumbs and
 * setRootTitle read. Clicking a crumb trims the stack back to that crumb and passes the click on
 * to the listener.
 */
package com.lordetor.builder.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordetor.builder.R;
import com.lordetor.builder.model.CrumbModel;

import java.util.ArrayList;
import java.util.List;

public class CrumbNormalView extends HorizontalScrollView {

    private LinearLayout mContainer, mRootContainer;
    private Resources mRes;
    private int LIGHT_COLOR, DARK_COLOR;
    private View.OnClickListener mListener;
    private int layoutRes;

    /**
     * Stack of crumbs after the root. Each entry is also the tag of the view at the same position
     * in mContainer.
     */
    private List<CrumbModel> wbses = new ArrayList<>();

    public void next(CrumbModel wbs) {
        wbses.add(wbs);

        updateCrumbs();
    }

    /**
     * Pops the last crumb. With an empty stack, remove(-1) throws IndexOutOfBoundsException.
     */
    public void back() {
        wbses.remove(wbses.size() - 1);
        updateCrumbs();
    }

    public void backAll() {
        wbses.clear();
        updateCrumbs();
    }

    public CrumbNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRes = context.getResources();
        // Styleable index 1 holds the light color and index 0 the dark one, with app colors as
        // defaults. recycle in finally releases the TypedArray even if a lookup throws.
        final TypedArray attr = mRes.obtainAttributes(attrs, R.styleable.CrumbViewAttrs);
        try {
            LIGHT_COLOR = attr.getColor(1, mRes.getColor(R.color.colorCrumbLight));
            DARK_COLOR = attr.getColor(0, mRes.getColor(R.color.colorCrumbGray));
        } finally {
            attr.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout view;
        view = mContainer = new LinearLayout(context);
        setLayoutParams(view, false /* first */);
    }

    /**
     * Every row gets right padding, but left padding only when addFlagIcon is true, which is the
     * case for the outer root row.
     */
    private void setLayoutParams(LinearLayout view, boolean addFlagIcon) {
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setPadding(addFlagIcon ? mRes.getDimensionPixelOffset(R.dimen.crumb_view_padding) : 0, 0,
                mRes.getDimensionPixelOffset(R.dimen.crumb_view_padding), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Reads child 0 of mRootContainer, so it works only after setActivity has built that
     * container.
     */
    public void setRootTitle(String title) {
        View rootView = mRootContainer.getChildAt(0);
        ((TextView) rootView.findViewById(R.id.crumb_name)).setText(title);
    }

    /**
     * Colors passed here replace those read from XML. rootFlag is a drawable resource for the flag
     * icon, and a value of -1 or lower hides the icon.
     */
    public void setActivity(FragmentActivity activity, String root, int rootFlag, int layoutRes, int lightColorRes, int darkColorRes, OnClickListener onClick) {
        this.layoutRes = layoutRes;
        this.LIGHT_COLOR = getResources().getColor(lightColorRes);
        this.DARK_COLOR = getResources().getColor(darkColorRes);
        this.mListener = onClick;

        View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        TextView nameText = (TextView) view.findViewById(R.id.crumb_name);
        nameText.setText(root);
        nameText.setTextColor(DARK_COLOR);

        ImageView flagIcon = (ImageView) view.findViewById(R.id.crumb_root);
        flagIcon.setVisibility(VISIBLE);
        if (rootFlag > -1) {
            flagIcon.setVisibility(VISIBLE);
            flagIcon.setImageResource(rootFlag);
        } else flagIcon.setVisibility(GONE);

        if (onClick != null) flagIcon.setOnClickListener(onClick);
        // Tapping the root empties the crumb views and the stack only when a listener is set;
        // without one the tap does nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mContainer.removeAllViews();
                    wbses.clear();
                    mListener.onClick(v);
                }
            }
        });


        // mRootContainer holds the root crumb at index 0 and mContainer at index 1, and
        // updateCrumbs styles whatever sits at index 0 as the root.
        mRootContainer = new LinearLayout(getContext());
        setLayoutParams(mRootContainer, true /* first */);
        mRootContainer.addView(view);
        mRootContainer.addView(mContainer);

        addView(mRootContainer);
        updateCrumbs();
    }

    private void updateCrumbs() {
        final int N = wbses.size();
        int C = mContainer.getChildCount();
        for (int i = 0; i < N; i++) {
            CrumbModel wbs = wbses.get(i);
            // Tags are compared by identity. At the first position whose view does not hold the
            // same model, that view and all after it are removed. For example, views [A,B,C] with
            // stack [A,D] keep A, drop B and C, then inflate D.
            if (i < C && mContainer.getChildAt(i).getTag() != wbs) {
                // Remove tail
                for (int j = i; j < C; j++) mContainer.removeViewAt(i);
                // Children shift left after each removal, so removing at i repeatedly clears the
                // tail, and C now marks where new views start.
                C = i;
            }
            if (i >= C) {
                View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
                ((TextView) view.findViewById(R.id.crumb_name)).setText(wbs.getName());
                view.setTag(wbs);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking crumb k drops every later view and shrinks wbses to k+1 items.
                        final int index = mContainer.indexOfChild(v);
                        mContainer.removeViews(index + 1, mContainer.getChildCount() - index - 1);
                        while (wbses.size() > index + 1) {
                            wbses.remove(wbses.size() - 1);
                        }
                        // The listener runs after trimming, so the clicked crumb is now the last
                        // one. Its CrumbModel is available through v.getTag().
                        highLightIndex(v, true);
                        if (mListener != null) mListener.onClick(v);
                    }
                });
                mContainer.addView(view);
            }
        }
        C = mContainer.getChildCount();
        // Drops surplus views when the stack shrank. For example, after back(), views [A,B,C]
        // match stack [A,B] and only C is removed.
        for (int i = C; i > N; i--)
            mContainer.removeViewAt(i - 1);
        C = N;
        // Only the last crumb (i == N-1) is highlighted; earlier crumbs get light text with the
        // icon shown.
        for (int i = 0; i < C; i++) {
            final View child = mContainer.getChildAt(i);
            highLightIndex(child, i >= C - 1);
        }

        View firstItem = mRootContainer.getChildAt(0);
        TextView rootName = (TextView) firstItem.findViewById(R.id.crumb_name);
        ImageView rootIcon = (ImageView) firstItem.findViewById(R.id.crumb_icon);
        // The root is styled like a non-last crumb whenever any crumb follows it, and as the
        // current one when the trail is empty.
        if (mContainer.getChildCount() > 0) {
            rootName.setTextColor(LIGHT_COLOR);
            rootIcon.setVisibility(VISIBLE);
        } else {
            rootName.setTextColor(DARK_COLOR);
            rootIcon.setVisibility(GONE);
        }

        // The scroll is posted so it runs after the new views are laid out, keeping the newest
        // crumb in sight.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Highlighting marks the current crumb with dark text and a hidden icon; otherwise the text is
     * light and the icon is shown.
     */
    public void highLightIndex(View item, boolean highLight) {
        TextView name = (TextView) item.findViewById(R.id.crumb_name);
        ImageView icon = (ImageView) item.findViewById(R.id.crumb_icon);
        if (highLight) {
            name.setTextColor(DARK_COLOR);
            icon.setVisibility(GONE);
        } else {
            name.setTextColor(LIGHT_COLOR);
            icon.setVisibility(VISIBLE);
        }
    }
}
