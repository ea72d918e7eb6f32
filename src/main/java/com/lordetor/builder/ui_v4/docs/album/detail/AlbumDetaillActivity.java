/*
 * Shows a swipeable full-screen viewer over a list of album entries passed in as JSON, one page
 * per entry, with a bottom bar for share, delete, rename, rotate and download, and a header button
 * that fetches and shows file details. The index curPos tracks the page in view, and every action
 * reads docs.get(curPos). changeBtnState refreshes the title and the enabled state of delete and
 * rename whenever that index or the list changes. Delete and rename call the server, edit docs in
 * place, call notifyDataSetChanged so the adapter rebuilds its pages, and post FolderAddSuc on the
 * event bus. Rotate and share reach the live page through the adapter's cache of instantiated
 * fragments.
 */
package com.lordetor.builder.ui_v4.docs.album.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.clouddisk.DownLoadActivity;
import com.lordetor.builder.view.DarkDialog;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ImageUtil;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_album_detail)
public class AlbumDetaillActivity extends BaseActivity {
    @ViewInject(R.id.act_images_pager)
    ViewPager viewPager;
    @ViewInject(R.id.act_photo_op_share)
    TextView txtShare;
    @ViewInject(R.id.act_photo_op_delete)
    TextView txtDel;
    @ViewInject(R.id.act_photo_op_rename)
    TextView txtRename;
    @ViewInject(R.id.act_photo_op_ror)
    TextView txtRor;
    @ViewInject(R.id.act_photo_op_down)
    TextView txtDown;

    private SamplePagerAdapter adapter;
    /**
     * Parsed from the "images" extra and read directly by the adapter, so every change to it must
     * be followed by notifyDataSetChanged.
     */
    private List<AlbumBean> docs;
    /**
     * Index of the page in view. It can equal docs.size() after the last entry is deleted, which
     * is why every reader checks curPos >= docs.size() before calling docs.get.
     */
    private int curPos;
    private int initPos;
    private TextView txtTitle2;
    /**
     * Taken from the "editable" extra, defaulting to true; when false, delete and rename stay
     * disabled whatever the entry allows.
     */
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        editable = getIntent().getBooleanExtra("editable", true);
        // docs must be set before the adapter is built, because the adapter's SparseArray
        // initializer calls getCount(), which reads docs.size().
        docs = new Gson().fromJson(getIntent().getStringExtra("images"), new TypeToken<List<AlbumBean>>(){}.getType());
        initPos = getIntent().getIntExtra("position", 0);
        curPos = initPos;

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        adapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The start page is set before the listener is attached, so onPageSelected does not fire
        // for it; the changeBtnState call at the end of onCreate covers the first page.
        viewPager.setCurrentItem(initPos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curPos = position;
                changeBtnState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        changeBtnState();
    }

    /**
     * A disabled button has enabled=false and alpha 0.4. An empty list or a stale index shows the
     * fixed album title and disables both buttons. Otherwise both are enabled only when editable,
     * canOp() and isRourceType1() are all true; for example, editable=true, canOp()=true and
     * isRourceType1()=false leave both disabled at 0.4. Share, rotate and download are never
     * changed here.
     */
    private void changeBtnState() {
        if (curPos >= docs.size() || docs.size() == 0) {
            setTitle("施工相册");
            txtDel.setEnabled(false);
            txtDel.setAlpha(0.4f);
            txtRename.setEnabled(false);
            txtRename.setAlpha(0.4f);
            return;
        }

        AlbumBean doc = docs.get(curPos);
        setTitle(doc.getName());
        if (editable) {
            txtDel.setEnabled(doc.canOp() && doc.isRourceType1());
            txtDel.setAlpha(doc.canOp() && doc.isRourceType1() ? 1f : 0.4f);
            txtRename.setEnabled(doc.canOp() && doc.isRourceType1());
            txtRename.setAlpha(doc.canOp() && doc.isRourceType1() ? 1f : 0.4f);
        } else {
            txtDel.setEnabled(false);
            txtDel.setAlpha(0.4f);
            txtRename.setEnabled(false);
            txtRename.setAlpha(0.4f);
        }
    }

    /**
     * Replaces the action bar with a custom view: the left icon finishes the activity and the
     * right icon fetches details of the current entry. It runs first in onCreate so the header is
     * in place before any title is set.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this)
                .inflate(R.layout.view_actionbar_photo_detail, null);
        // imgLeft, txtTitle and imgRight are not declared in this class, so they are inherited
        // fields, assigned here from the custom layout.
        imgLeft = (ImageView) customNav.findViewById(R.id.view_actionbar_left);
        txtTitle = (TextView) customNav.findViewById(R.id.view_actionbar_title);
        txtTitle2 = (TextView) customNav.findViewById(R.id.view_actionbar_title2);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgRight = (ImageView) customNav.findViewById(R.id.view_actionbar_right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current entry, the details button does nothing.
                if (docs.size() == 0 || curPos >= docs.size()) {
                    return;
                }

                getFileDetail();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom view's parent is the support Toolbar. Copying the view's background onto it
        // and zeroing its content insets lets the custom view span the whole bar with no start
        // margin.
        Toolbar tool = (Toolbar) customNav.getParent();
        tool.setBackground(customNav.getBackground());
        tool.setContentInsetsAbsolute(0, 0);
        // Elevation exists only from API 21; setting it to zero removes the bar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getSupportActionBar().setElevation(0);
    }

    @Event(R.id.act_photo_op_down)
    private void down(View view) {
        // A stale index or a null entry makes the download button a no-op.
        if (curPos >= docs.size()) {
            return;
        }

        AlbumBean bean = docs.get(curPos);
        if (bean == null) {
            return;
        }
        getDownloadFileOssUrl(bean);
    }

    private void showDown() {
        if (curPos >= docs.size()) {
            return;
        }
        AlbumBean doc = docs.get(curPos);
        if (doc == null) {
            return;
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle("下载");
        dlg.setMessage("确认下载查看？");
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();

    }

    /**
     * No URL is fetched here. The entry's identifying fields (file id, id, name, edit time,
     * suffix, project id, belonging type) are copied into a FolderBean, and DownLoadActivity is
     * started with it and with the mode and tag extras both set to 0; the download happens there.
     */
    private void getDownloadFileOssUrl(AlbumBean doc) {

        FolderBean bean = new FolderBean();
        bean.setFileId(doc.getFileId());
        bean.setId(doc.getId());
        bean.setName(doc.getName());
        bean.setEditTime(doc.getEditTime());
        bean.setSuffixName(doc.getSuffixName());
        bean.setSProjectId(doc.getSProjectId());
        bean.setBelongingType(doc.getBelongingType());
        Intent download = new Intent(this, DownLoadActivity.class);
        download.putExtra("mode", 0);
        download.putExtra("tag", 0);
        download.putExtra("bean", bean);
        startActivity(download);


    }

    @Event(R.id.act_photo_op_rename)
    private void rename(View view) {
        showRename();
    }

    @Event(R.id.act_photo_op_ror)
    private void rotate(View view) {
        if (curPos >= docs.size()) {
            return;
        }
        // The cache returns null for pages that are not instantiated, and VideoFrag pages fail the
        // instanceof check, so in both cases rotate does nothing.
        Fragment fragment = adapter.getFragment(curPos);
        if (fragment instanceof ImageFrag) {
            ((ImageFrag) fragment).ratate();
        }
    }

    @Event(R.id.act_photo_op_share)
    private void share(View view) {
        if (curPos >= docs.size()) {
            return;
        }
        Fragment fragment = adapter.getFragment(curPos);
        Bitmap bm = null;
        if (fragment instanceof ImageFrag) {
            bm = ((ImageFrag) fragment).getBitmap();
        }
        // getBitmap is null until the image has loaded, so sharing is refused with a toast.
        if (bm == null) {
            ToastUtil.info("尚未下载完成，请等待");
            return;
        }

        // A bundled QR image, scaled to 200 by 200, is combined with the page bitmap by
        // createWaterMaskLeftTop with the values 10 and 10. A null result ends the share without a
        // message.
        Bitmap qrBm = BitmapFactory.decodeResource(getResources(), R.drawable.download_qrcode);
        Bitmap scaledQrBm = ImageUtil.scaleWithWH(qrBm, 200, 200);

        Bitmap markedBm = ImageUtil.createWaterMaskLeftTop(this, bm, scaledQrBm, 10, 10);
        if (markedBm == null) {
            return;
        }
        // The listener methods are empty, so the start, success, error and cancel of a share give
        // no feedback here.
        new ShareAction(this)
                .withMedia(new UMImage(this, markedBm))
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }


    @Event(R.id.act_photo_op_delete)
    private void delete(View view) {
        showDelDialog();
    }

    /**
     * Asks for confirmation, then deletes the current entry on the server. A type 1 entry sends
     * its id under FolderIds to FolderFileDel; any other type sends it under Ids to FileDel. Both
     * send SProjectId. For example, a type 2 entry with id x sends {Ids:[x], SProjectId} to
     * FileDel.
     */
    private void showDelDialog() {
        if (curPos >= docs.size()) {
            return;
        }
        // doc is captured when the dialog opens, so the request targets the entry that was shown
        // at that moment.
        final AlbumBean doc = docs.get(curPos);
        if (doc == null) {
            return;
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle("删除");
        dlg.setMessage("是否删除该文件？");
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                List<String> ids = new ArrayList<>();
                if (doc.getType() == 1) {
                    ids.add(doc.getId());
                    params.put("FolderIds", ids);
                } else {
                    ids.add(doc.getId());
                    params.put("Ids", ids);
                }
                params.put("SProjectId", doc.getSProjectId());
                BuildApiCaller caller = new BuildApiCaller(doc.getType() == 1 ?
                        "/Api/Doc/RepositoryMobile/FolderFileDel" : "/Api/Doc/RepositoryMobile/FileDel", new TypeToken<ReponseModel<List<EmptyModel>>>(){}.getType());
                caller.call(params, new ApiCallback<List<EmptyModel>>() {
                    @Override
                    public void onSuccess(List<EmptyModel> data) {
                        ToastUtil.info("删除成功");
                        // Posted on the default bus so subscribers elsewhere learn that folder
                        // content changed.
                        EventBus.getDefault().post(new FolderAddSuc());
                        // Removing the captured entry and notifying is enough because
                        // getItemPosition returns POSITION_NONE. changeBtnState then handles the
                        // case where curPos now equals docs.size().
                        docs.remove(doc);
                        adapter.notifyDataSetChanged();
                        changeBtnState();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        dialog.dismiss();
                    }
                });
            }
        });
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }


    /**
     * Opens a text dialog pre-filled with the current name, with all of it selected, and raises
     * the soft keyboard. Confirming passes the typed text to modifyFileNname.
     */
    private void showRename() {
        if (curPos >= docs.size()) {
            return;
        }
        final AlbumBean doc = docs.get(curPos);
        if (doc == null) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setText(doc.getName());
        et.selectAll();
        final AlertDialog dialog = new AlertDialog.Builder(AlbumDetaillActivity.this)
                .setTitle("重命名")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        modifyFileNname(doc, et.getText().toString(), dialog);
                    }
                }).setNegativeButton("取消", null).show();
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from appearing
        // for the EditText; clearing it after show() lets the keyboard open.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtil.hintKeyBoard(getApplicationContext());
            }
        });
        et.requestFocus();
        // The 200 ms delay gives the dialog window time to take focus before the keyboard is
        // requested. The dismiss listener above hides the keyboard again.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(getApplicationContext(), et);
            }
        }, 200);
    }

    /**
     * Empty text stops with a toast. Otherwise the entry id is sent as RffId together with NewName
     * and SProjectId; type 1 goes to FolderRename and every other type to FileRename.
     */
    private void modifyFileNname(final AlbumBean file, final String newName, final DialogInterface dialog) {
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.info("请填写名称");
            return;
        }
        showPgDialog("正在修改，请等待...");
        Map<String, Object> params = new HashMap<>();
        params.put("NewName", newName);
        params.put("RffId", file.getId());
        params.put("SProjectId", file.getSProjectId());
        BuildApiCaller caller = new BuildApiCaller(file.getType() == 1 ?
                "/Api/Doc/RepositoryMobile/FolderRename" : "/Api/Doc/RepositoryMobile/FileRename",
                new TypeToken<ReponseModel<FolderBean>>(){}.getType());
        caller.call(params, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean data) {
                dialog.dismiss();
                // Both the rename dialog and the inherited dialog field are dismissed on either
                // outcome, after showPgDialog was shown before the call.
                AlbumDetaillActivity.this.dialog.dismiss();
                ToastUtil.info("重命名成功");
                // Each page fragment holds its own JSON copy of its entry, so the new name reaches
                // the page only through the rebuild that notifyDataSetChanged triggers via
                // POSITION_NONE.
                docs.get(curPos).setName(newName);
                adapter.notifyDataSetChanged();
                changeBtnState();
                EventBus.getDefault().post(new FolderAddSuc());
            }
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
                AlbumDetaillActivity.this.dialog.dismiss();
            }
        });
    }

    /**
     * 获取文档附件详细信息
     */
    private void getFileDetail() {
        // Sends FId and BelongingType to GetFileDetailed. On success showDesc opens a dialog; on
        // failure the message is shown as a toast.
        if (curPos >= docs.size()) {
            return;
        }
        AlbumBean doc = docs.get(curPos);
        if (doc == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("FId", doc.getId());
        params.put("BelongingType", doc.getBelongingType());
        BuildApiCaller caller = new BuildApiCaller(
                "/Api/Doc/Album/GetFileDetailed",
                new TypeToken<ReponseModel<DocFileItemModel>>(){}.getType());
        caller.call(params, new ApiCallback<DocFileItemModel>() {
            @Override
            public void onSuccess(DocFileItemModel data) {
                showDesc(data);
            }
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtil.info(msg);
            }
        });

    }

    /**
     * 对话框中显示文件的信息
     */
    private void showDesc(DocFileItemModel doc) {

        if (doc == null) {
            return;
        }
        // Resource type 1 uses the layout with file name, upload time, path and edit time. Every
        // other type uses the layout with type name, code, WBS and other-name fields. Both layouts
        // show creator, location and remarks.
        if (doc.getRourceType() == 1) {
            showType1(doc);
        } else {
            showTypeOther(doc);
        }
    }

    /**
     * 资源类型为1时的信息
     */
    private void showType1(DocFileItemModel doc) {
        // Dates are formatted as yyyy-MM-dd HH:mm:ss, and a null date becomes empty text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_show_desc_dark_2, null);
        try {
            ((TextView) view.findViewById(R.id.dlg_file_name)).setText(doc.getFileName());
            ((TextView) view.findViewById(R.id.dlg_file_date_upload)).setText(doc.getCreateTime() == null ? "" : sdf.format(doc.getCreateTime()));
            ((TextView) view.findViewById(R.id.dlg_file_path)).setText(doc.getWBSName());
            ((TextView) view.findViewById(R.id.dlg_file_username)).setText(doc.getCreateUserName());
            ((TextView) view.findViewById(R.id.dlg_file_location)).setText(doc.getAddress());
            ((TextView) view.findViewById(R.id.dlg_file_date_create)).setText(doc.getEditTime() == null ? "" : sdf.format(doc.getEditTime()));
            ((TextView) view.findViewById(R.id.note_tv)).setText(!TextUtils.isEmpty(doc.getRemarks()) ? doc.getRemarks() : "");

            // The window is transparent with zero dim, so only the layout draws over the viewer.
            // Any exception while filling or showing is swallowed, and then the dialog simply does
            // not appear.
            Dialog dialog = new DarkDialog(this);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_trans);
            dialog.getWindow().setDimAmount(0);
            dialog.show();
        } catch (Exception e) {
        }

    }

    private void showTypeOther(DocFileItemModel doc) {
        // The same date format and null handling as the type 1 dialog apply here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_show_desc_dark, null);
        try {
            ((TextView) view.findViewById(R.id.dlg_file_type)).setText(doc.getRourceTypeName());
            ((TextView) view.findViewById(R.id.dlg_file_bizcode)).setText(doc.getCode());
            ((TextView) view.findViewById(R.id.dlg_file_wbs)).setText(doc.getWBSName());
            ((TextView) view.findViewById(R.id.dlg_file_others)).setText(doc.getOtherName());
            ((TextView) view.findViewById(R.id.dlg_file_username)).setText(doc.getCreateUserName());
            ((TextView) view.findViewById(R.id.dlg_file_location)).setText(doc.getAddress());
            ((TextView) view.findViewById(R.id.dlg_file_time)).setText(doc.getCreateTime() == null ? "" : sdf.format(doc.getCreateTime()));
            ((TextView) view.findViewById(R.id.note_tv)).setText(!TextUtils.isEmpty(doc.getRemarks()) ? doc.getRemarks() : "");

            // As with the type 1 dialog, failures are swallowed and the window is undimmed.
            Dialog dialog = new DarkDialog(this);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_trans);
            dialog.getWindow().setDimAmount(0);
            dialog.show();
        } catch (Exception e) {
        }
    }



    /**
     * Makes one fragment per entry: a VideoFrag when getFileType() is 2 and an ImageFrag
     * otherwise. It also records each instantiated fragment by position so the activity can reach
     * the live page.
     */
    class SamplePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The initial capacity comes from getCount() at construction; the map grows as needed
         * beyond it.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

        SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns a fragment restored from state or calls getItem. Caching here
            // covers both cases, whereas caching in getItem would miss restored fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry is removed on destroy, so getFragment returns null for pages outside the
            // retained window.
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            if (docs.get(position).getFileType() == 2) {
                return VideoFrag.getInstance(docs.get(position));
            } else {
                return ImageFrag.getInstance(docs.get(position));
            }
        }

        @Override
        public int getCount() {
            return docs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, which
            // delete and rename rely on to show the changed list. It also discards any rotation
            // applied to a page.
            return POSITION_NONE;
        }
    }
}
