package com.lordetor.common.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lordetor.builder.R;
import com.lordetor.common.utils.AppUtil;

import org.xutils.x;

/**
 * Base of the app's screens: injects the xUtils @ContentView, @ViewInject and @Event of the
 * subclass, shows the app's action bar (left control, title, right control) and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The progress dialog of showPgDialog; screens also keep their own dialogs here.
     */
    protected Dialog dialog;
    protected ImageView imgLeft;
    protected ImageView imgRight;
    protected TextView txtTitle;
    /**
     * Left empty here: screens that keep a record id in it (TianbaoActivity) create one when it is
     * still empty.
     */
    protected String mPID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setAlive(this, true);
        x.view().inject(this);
    }

    @Override
    protected void onDestroy() {
        dismissPgDialog();
        AppUtil.setAlive(this, false);
        super.onDestroy();
    }

    /**
     * The action bar with a left icon, the title and a right icon (-1 for none). The listener gets
     * the clicks of both, told apart by R.id.view_actionbar_left and R.id.view_actionbar_right.
     */
    protected void setCustomActionBar(int leftIconRes, int rightIconRes, View.OnClickListener listener) {
        View bar = showActionBar(R.layout.common_actionbar, leftIconRes, listener);
        imgRight = bar.findViewById(R.id.view_actionbar_right);
        if (rightIconRes == -1) {
            imgRight.setVisibility(View.GONE);
        } else {
            imgRight.setImageResource(rightIconRes);
        }
        imgRight.setOnClickListener(listener);
    }

    /**
     * The action bar with a left icon, the title and a right text button.
     */
    protected void setCustomActionBar(int leftIconRes, String rightText, View.OnClickListener listener) {
        View bar = showActionBar(R.layout.common_actionbar_text, leftIconRes, listener);
        TextView right = bar.findViewById(R.id.view_actionbar_right);
        right.setText(rightText);
        right.setOnClickListener(listener);
    }

    protected void setCustomActionBarText(int leftIconRes, String rightText, View.OnClickListener listener) {
        setCustomActionBar(leftIconRes, rightText, listener);
    }

    /**
     * As setCustomActionBarText, with the title next to the left icon instead of centred.
     */
    protected void setCustomActionBarLeftAlignText(int leftIconRes, String rightText, View.OnClickListener listener) {
        setCustomActionBar(leftIconRes, rightText, listener);
        txtTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * The action bar with a back arrow that acts as the back key.
     */
    protected void setAsBack() {
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Also writes the title into the action bar's title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    protected void showPgDialog(String msg) {
        if (!(dialog instanceof ProgressDialog)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
        }
        ((ProgressDialog) dialog).setMessage(msg);
        if (!isFinishing()) {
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

    private View showActionBar(int layoutRes, int leftIconRes, View.OnClickListener listener) {
        View bar = LayoutInflater.from(this).inflate(layoutRes, null);
        imgLeft = bar.findViewById(R.id.view_actionbar_left);
        imgLeft.setImageResource(leftIconRes);
        imgLeft.setOnClickListener(listener);
        txtTitle = bar.findViewById(R.id.view_actionbar_title);
        txtTitle.setText(getTitle());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The toolbar takes the bar's colour and no inset, so the bar fills it.
            if (bar.getParent() instanceof Toolbar) {
                Toolbar parent = (Toolbar) bar.getParent();
                parent.setBackground(bar.getBackground());
                parent.setContentInsetsAbsolute(0, 0);
            }
        }
        return bar;
    }
}
