package com.lordetor.common.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * Base of the app's fragments: inflates and injects the xUtils @ContentView, @ViewInject and @Event
 * of the subclass, and tells it when it comes into and goes out of sight.
 * <p>
 * A fragment is in sight when it is resumed, has its view, is not hidden (hosts that switch tabs
 * with hide/show), has the user-visible hint (ViewPager hosts) and, when it sits in another
 * BaseFragment, that one is in sight too. onVisible() runs once each time this starts to hold,
 * onHidden() once each time it stops holding.
 */
public class BaseFragment extends Fragment {
    protected Dialog dialog;

    private boolean inSight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkSight = new Runnable() {
        @Override
        public void run() {
            checkSight();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * Checked after the transactions already queued have run: hosts add all their fragments and
     * then hide the inactive ones, which must not count as shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.post(checkSight);
    }

    @Override
    public void onPause() {
        super.onPause();
        checkSight();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkSight();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkSight();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(checkSight);
        // A view made again (back from the back stack, a ViewPager page re-attached) is shown anew.
        inSight = false;
        super.onDestroyView();
    }

    /**
     * The fragment came into sight.
     */
    protected void onVisible() {
    }

    /**
     * The fragment went out of sight.
     */
    protected void onHidden() {
    }

    protected void showPgDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (!(dialog instanceof ProgressDialog)) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
        }
        ((ProgressDialog) dialog).setMessage(msg);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Closes the dialog but keeps it in the field: callbacks call dialog.dismiss() after this.
     */
    protected void dismissPgDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void checkSight() {
        Fragment parent = getParentFragment();
        boolean now = isResumed() && getView() != null && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).inSight);
        if (now == inSight) {
            return;
        }
        inSight = now;
        if (now) {
            onVisible();
        } else {
            onHidden();
        }
        // Fragments inside this one come into and go out of sight with it.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).checkSight();
                }
            }
        }
    }
}
