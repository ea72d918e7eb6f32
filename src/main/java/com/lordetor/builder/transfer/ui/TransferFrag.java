/*
 * Shows one kind of transfer: type 0 means downloads and any other value means uploads. Two lists,
 * running and done, each get a TransferListAdapter over the TransferManager, with list codes 0 and
 * 1 for downloads or 2 and 3 for uploads. refresh rewrites the headers and counts from the manager
 * when the view is created and on each TransDoneEvent, which EventBus delivers on the main thread.
 * Tapping a done row opens its file by extension. The stop button toggles between pausing and
 * starting every transfer of this kind.
 */
package com.lordetor.builder.transfer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.event.transfer.TransDoneEvent;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.transfer.TransferInfo;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.ui.viewholder.TransferListAdapter;
import com.lordetor.builder.ui_v4.common.media.VideoActivity;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.common.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_download)
public class TransferFrag extends BaseFragment {

    /**
     * The type goes into the arguments, which Android restores when it recreates the fragment, so
     * onCreate can read it back.
     */
    public static TransferFrag getInstance(int type) {
        TransferFrag fragment = new TransferFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransDone(TransDoneEvent e) {
        if (runningAdapter == null) {
            return;
        }
        // Both adapters are redrawn, then the header counts are read again from the manager.
        runningAdapter.notifyDataSetChanged();
        doneAdapter.notifyDataSetChanged();
        refresh();
    }

    @ViewInject(R.id.frag_download_title)
    TextView txtTitle;
    @ViewInject(R.id.frag_download_stop)
    TextView txtStop;
    @ViewInject(R.id.frag_download_running)
    TextView txtDownRunning;
    @ViewInject(R.id.frag_download_running_count)
    TextView txtDownRunningCount;
    @ViewInject(R.id.trans_running_list)
    ListView runningList;
    @ViewInject(R.id.frag_download_done)
    TextView txtDownDone;
    @ViewInject(R.id.frag_download_done_count)
    TextView txtDownDoneCount;
    @ViewInject(R.id.trans_done_list)
    ListView doneList;

    private TransferManager transferManager;
    private TransferListAdapter runningAdapter;
    private TransferListAdapter doneAdapter;
    private int type;

    @Event(R.id.frag_download_stop)
    private void pauseResume(View v) {
        isAllPause = !isAllPause;
        if (isAllPause) {
            txtStop.setText("全部开始");
            if (type == 0) {
                transferManager.stopAllDownload();
            } else {
                transferManager.stopAllUpload();
            }
        } else {
            txtStop.setText("全部暂停");
            if (type == 0) {
                transferManager.startAllDownload();
                runningAdapter.notifyDataSetChanged();
            } else {
                transferManager.startAllUpload();
                runningAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isAllPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold "type", so the fragment has to be made through getInstance.
        type = getArguments().getInt("type");
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists. onTransDone skips such events while the adapters are not set up yet.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        transferManager = TransferManager.getInstance();
        // Codes 0 and 2 feed the running list and 1 and 3 the done list, for downloads and uploads
        // respectively.
        runningAdapter = new TransferListAdapter(getContext(), (type == 0 ? 0 : 2), transferManager);
        runningList.setAdapter(runningAdapter);
        doneAdapter = new TransferListAdapter(getContext(), (type == 0 ? 1 : 3), transferManager);
        doneList.setAdapter(doneAdapter);

        doneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFile(position);
            }
        });
        if (type == 0) {
            txtTitle.setVisibility(View.VISIBLE);
            // Only the download tab shows a title, naming the public external directory "jzt" that
            // the label gives as the download target.
            txtTitle.setText("文件下载至：手机 > " + Environment.getExternalStoragePublicDirectory("jzt").getAbsolutePath());
        } else {
            txtTitle.setVisibility(View.GONE);

        }
        refresh();
    }
    private void showFile(int position) {
        // The row position indexes the done list of this tab's kind; a null result does nothing.
        TransferInfo info = type == 0 ? transferManager.getDownloadDoneInfo(position) : transferManager.getUploadDoneInfo(position);
        if (info != null) {
            String path = info.getFileSavePath();
            // Extensions match case-insensitively, so "photo.JPG" takes the image branch.
            String ext = FileUtil.getSuffix(path);

            if ("jpg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
                DocShowModel doc = new DocShowModel();
                // Finds the DocFileItemModel whose FileId equals the "uuid" in params. Bad JSON, a
                // missing key or a database error is swallowed and leaves the file unset, which
                // leads to the plain open below.
                try {
                    JSONObject obj = new JSONObject(info.getParams());
                    String uuid = obj.getString("uuid");
                    Selector selector = JztApplication.getApplication().getDB().selector(DocFileItemModel.class).where("FileId", "=", uuid);
                    DocFileItemModel fm = (DocFileItemModel) selector.findFirst();
                    doc.setFile(fm);
                } catch (Exception e) {

                }

                if (doc.getFile() == null) {
                    FileOpenUtils.openFile(getContext(), new File(path));
                } else {
                    // A matching record with an empty FileId is also opened as a plain file.
                    if (TextUtils.isEmpty(doc.getFile().getFileId())) {
                        FileOpenUtils.openFile(getContext(), new File(path));
                    } else {
                        Intent intent = new Intent(getContext(), AlbumDetaillActivity.class);
                        List<DocShowModel> mDocs = new ArrayList<>();
                        mDocs.add(doc);
                        // The album viewer gets a one-item list as JSON and cannot edit it.
                        intent.putExtra("images", new Gson().toJson(mDocs));
                        intent.putExtra("editable", false);
                        startActivity(intent);
                    }
                }
            } else if ("mp4".equalsIgnoreCase(ext) || "flv".equalsIgnoreCase(ext)) {
                Intent i = new Intent(getContext(), VideoActivity.class);
                // The video screen receives a QsAttachModel as JSON with only the path set;
                // "clip.FLV" also lands here.
                QsAttachModel m = new QsAttachModel();
                m.setFilepath(path);
                i.putExtra("video", new Gson().toJson(m));
                startActivity(i);
            } else {
                FileOpenUtils.openFile(getContext(), new File(path));
            }
        }
    }


    private void refresh() {
        Log.e("refresh","" + transferManager.getUploadRunningListCount());
        txtDownRunning.setText(type == 0 ? "正在下载" : "正在上传");
        // Counts appear in brackets, for example "(3)", and are read from the manager on each call
        // rather than from the adapters.
        txtDownRunningCount.setText(type == 0 ? "(" + transferManager.getDownloadRunningListCount() + ")" : "(" + transferManager.getUploadRunningListCount() + ")");
        txtDownDone.setText(type == 0 ? "下载完成" : "上传完成");
        txtDownDoneCount.setText(type == 0 ? "(" + transferManager.getDownloadDoneListCount() + ")" : "(" + transferManager.getUploadDoneListCount() + ")");
    }
}
