/*
 * Shows one message's details. It reads the message id from a launching URI's query parameter or
 * from an intent extra, fetches the message from the server, then fills the header, the HTML body
 * and an attachment list. Everything else is driven by the detail request's success path: it marks
 * the local database copy as looked, calls the mark-as-looked endpoint when the server copy is
 * still unlooked, and requests the attachments. The attachment endpoint and its parameters depend
 * on the message's source platform and type. Tapping a body image opens a gallery, and tapping an
 * attachment builds a download URL by the same platform and type rules.
 */
package com.lordetor.builder.ui_v4.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.msg.NoticeAttachAdapter;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.event.sererdata.MsgDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.media.ImagesActivity;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DataHolder;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.HtmlView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_notice_detail)
public class NoticeDetailActivity extends BaseActivity {

    @ViewInject(R.id.content_nsv)
    NestedScrollView contentNsv;
    @ViewInject(R.id.act_notice_detail)
    HtmlView webView;
    @ViewInject(R.id.act_notice_files)
    RecyclerView lstFiles;
    @ViewInject(R.id.act_notice_detail_creator)
    TextView txtCreator;
    @ViewInject(R.id.act_notice_detail_time)
    TextView txtTime;
    @ViewInject(R.id.act_notice_detail_type)
    TextView txtType;
    @ViewInject(R.id.act_notice_detail_title)
    TextView txtTitle;
    @ViewInject(R.id.act_notice_files_title)
    TextView txtFilesTitle;

    @ViewInject(R.id.del_tv)
    TextView delTv;

    @ViewInject(R.id.name_tv)
    TextView nameTv;

    /**
     * Id sent to the server. It comes from the "msgId" query parameter of the launching URI, or
     * else from the "msgId" string extra, and is null if neither is present.
     */
    private String msgId;
    /**
     * Set only by getDetail's success callback. showHead, loadFiles, load and openAttach all
     * dereference it, so they run only after it is non-null.
     */
    private MsgV2ItemModel msgItem;
    private NoticeAttachAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. loadFiles mutates it in place and then notifies, so it
     * must not be reassigned after initAdapter.
     */
    private List<FileMonDBID> mFiles;

    /**
     * True when the screen was launched with a data URI, which changes what back does.
     */
    private boolean isFromIntent;

    @Override
    public void onBackPressed() {
        // A URI launch may leave no MainActivity beneath this screen. Back therefore starts it
        // with CLEAR_TOP, which reuses an existing instance in the task and clears everything
        // above it, and then finishes this screen.
        if (isFromIntent) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URI takes priority: when one is present the extra is ignored, even if the URI has no
        // msgId parameter.
        Uri data = getIntent().getData();
        if (data != null) {
            isFromIntent = true;
            msgId = data.getQueryParameter("msgId");
        } else {
            msgId = getIntent().getStringExtra("msgId");
        }


        getDetail();

        setAsBack();
        setTitle("通知详情");
        initAdapter();

        if (msgItem != null) {
            webView.loadDataWithBaseURL("", msgItem.getContent(), "text/html", "utf-8", "");
            showHead();
            loadFiles();
        }

        // All image URLs in the body arrive with the tapped index. They are serialized as JSON
        // QsAttachModel entries under the "images" key of DataHolder rather than put in the
        // intent, and ImagesActivity receives only the start position. An empty URL list opens
        // nothing.
        webView.imageClick(new HtmlView.OnImageClickListener() {
            @Override
            public void imageClicked(List<String> url, int pos) {
                if (url.size() > 0) {
                    List<QsAttachModel> attach = new ArrayList<>();
                    for (int i = 0; i < url.size(); i++) {
                        QsAttachModel temp = new QsAttachModel();
                        temp.setFilepath(url.get(i));
                        attach.add(temp);
                    }
                    DataHolder.getInstance().setData("images", new Gson().toJson(attach));
                    Intent intent = new Intent(NoticeDetailActivity.this, ImagesActivity.class);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the Id to the detail endpoint behind a progress dialog. A non-null result swaps the
     * error text for the content, updates the local copy, renders the message and triggers marking
     * and attachments. A null result shows a not-found text in delTv, and a failure shows the
     * server error there, with the content hidden in both cases.
     */
    private void getDetail() {
        showPgDialog("加载中...");
        Map<String, Object> pa = new HashMap<>();
        pa.put("Id", msgId);
        Type type = new TypeToken<ReponseModel<MsgV2ItemModel>>() {
        }.getType();
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled", type).call(pa, new ApiCallback<MsgV2ItemModel>() {
            @Override
            public void onSuccess(MsgV2ItemModel item) {
                dismissPgDialog();
                msgItem = item;
                if (msgItem != null) {
                    delTv.setVisibility(View.GONE);
                    contentNsv.setVisibility(View.VISIBLE);
                    // The local update is best-effort: a missing database or any exception leaves
                    // the local row unchanged and the screen still renders. The row whose
                    // MessageId matches the server item's id is deleted, then saved again with the
                    // look flag set.
                    DbManager db = JztApplication.getApplication().getDB();
                    if (db != null) {
                        try {
                            MsgV2ItemModel model = db.selector(MsgV2ItemModel.class).where("MessageId", "=", item.getId()).findFirst();
                            if (model != null) {
                                db.delete(model);
                                model.setLook(true);
                                db.save(model);
                            }
                        } catch (Exception e) {
                        }
                    }
                    webView.loadDataWithBaseURL("", msgItem.getContent(), "text/html", "utf-8", "");
                    showHead();
                    // isLook is read from the server copy, so the mark-as-looked request goes out
                    // only while the server still reports the message unread. The local flag was
                    // already set above.
                    if (!msgItem.isLook()) {
                        load();
                    }
                    loadFiles();
                } else {
                    ToastUtil.info("通知不存在");
                    delTv.setText("通知不存在");
                    delTv.setVisibility(View.VISIBLE);
                    contentNsv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String err) {
                dismissPgDialog();
                super.onFailure(err);
                delTv.setText(err);
                delTv.setVisibility(View.VISIBLE);
                contentNsv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the receiver id and the type to the mark-as-looked endpoint. On success it sets the
     * flag on the in-memory item, updates it through DbUtil and posts MsgDataEvent on the default
     * EventBus so subscribers can refresh. A failure is handled only by the base callback.
     */
    private void load() {
        Map<String, Object> pa = new HashMap<>();
        pa.put("MessageReceiverId", msgItem.getMessageReceiverId());
        pa.put("Type", msgItem.getType());
        Type type = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked", type).call(pa, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel item) {
                msgItem.setLook(true);
                DbUtil.update(msgItem);
                EventBus.getDefault().post(new MsgDataEvent());
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
            }
        });
    }

    /**
     * Types 4, 5 and 6 get their own label, and every other type, including 7, keeps the generic
     * notice label. The screen title is chosen separately and overrides the one set in onCreate: 7
     * gets the to-do title, 6 the announcement title, and all others the system-message title.
     */
    private void showHead() {
        String s = "通知";
        if (msgItem.getType() == 4) {
            s = "版本";
        } else if (msgItem.getType() == 5) {
            s = "平台";
        } else if (msgItem.getType() == 6) {
            s = "业务";
        }
        if (msgItem.getType() == 7) {
            setTitle("待办消息");
        } else {
            setTitle(msgItem.getType() == 6 ? "通知公告" : "系统消息");
        }
        String name = msgItem.getMessageBusinessTypeName();
        nameTv.setText(TextUtils.isEmpty(name) ? "" : name);
        txtType.setText(s);

        // If the formatted release time is 0001/01/01 it is treated as unset and the creation time
        // is shown instead. An empty publisher name falls back to createby.
        String dt = DateUtil.retriveTimelineFormat(msgItem.getReleaseTime());
        if (dt.equals("0001/01/01")) {
            dt = DateUtil.retriveTimelineFormat(msgItem.getCreateTime());
        }
        txtTime.setText(dt);
        txtTitle.setText(msgItem.getTitle());
        String creator = msgItem.getMessagePublisherName();
        txtCreator.setText(TextUtils.isEmpty(creator) ? msgItem.getCreateby() : creator);
    }

    private void initAdapter() {
        mFiles = new ArrayList<>();
        lstFiles.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new NoticeAttachAdapter(R.layout.item_msg_attach, mFiles);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openAttach(position);
            }
        });
        lstFiles.setAdapter(mAdapter);
    }

    /**
     * The URL depends first on the source platform: "30" uses the corp file endpoint with the
     * enterprise id, and "10" uses the tenant doc endpoint. Any other platform goes by type: only
     * type 6 uses the preview endpoint and marks the attachment as a preview, while all others use
     * the host file endpoint. For example, platform "10" with file id 42 gives
     * /Api/Doc/TenantFileDoc/Download?Id=42.
     */
    private void openAttach(int pos) {
        QsAttachModel attach = new QsAttachModel();
        if (msgItem.getMessageSourcePlatform().equals("30")) {
            attach.setFileUrl("/Api/Doc/BuildCorpFile/Download?Id=" + mFiles.get(pos).getId() + "&enterpriseId=" + msgItem.getEnterpriseId());
        } else if (msgItem.getMessageSourcePlatform().equals("10")) {
            attach.setFileUrl("/Api/Doc/TenantFileDoc/Download?Id=" + mFiles.get(pos).getId());
        } else {
            if (msgItem.getType() == 4 || msgItem.getType() == 5) {
                attach.setFileUrl("/Api/Doc/HostFile/DownLoadFile?Id=" + mFiles.get(pos).getId());
            } else if (msgItem.getType() == 6) {
                attach.setPreview(true);
                attach.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id=" + mFiles.get(pos).getId());
            } else {
                attach.setFileUrl("/Api/Doc/HostFile/DownLoadFile?Id=" + mFiles.get(pos).getId());
            }
        }
        attach.setID(mFiles.get(pos).getId());
        attach.setSize(mFiles.get(pos).getSize());
        AttachUtil.dealAttach(NoticeDetailActivity.this, attach, null, null);
    }

    /**
     * Type 7 messages never request attachments. For platforms "30" and "10" the business id is
     * the inform source id, otherwise it is the message's own id.
     */
    private void loadFiles() {
        if (msgItem.getType() == 7) {
            return;
        }
        String url = "";
        String bizId = "30".equals(msgItem.getMessageSourcePlatform()) || "10".equals(msgItem.getMessageSourcePlatform()) ? msgItem.getMessageInformSourceId() : msgItem.getId();
        String bizCode = "";
        String enterId = "";
        if ("30".equals(msgItem.getMessageSourcePlatform())) {
            bizCode = "";
            enterId = msgItem.getEnterpriseId();
            url = "/Api/Doc/BuildCorpFile/GetListByCode";
        } else if ("10".equals(msgItem.getMessageSourcePlatform())) {
            bizCode = "";
            url = "/Api/Doc/TenantFileDoc/GetListByBizId";
        } else if (msgItem.getType() == 4) {
            bizCode = "VersionCode";
            url = "/Api/Doc/HostFile/GetList";
        } else if (msgItem.getType() == 5) {
            bizCode = "NoticeCode";
            url = "/Api/Doc/HostFile/GetList";
        } else if (msgItem.getType() == 6) {
            bizCode = "NoticeBuilder";
            url = "/Api/Doc/File/GetListByCode";
        } else if (msgItem.getType() == 9) {
            bizCode = "NoticeCode";
            url = "/Api/Doc/HostFile/GetList";
        }
        Map<String, Object> param = new HashMap<>();
        param.put("BizId", bizId);
        param.put("BizCode", bizCode);
        // EnterpriseId is sent for every platform except "10", and it is non-empty only for
        // platform "30".
        if (!"10".equals(msgItem.getMessageSourcePlatform())) {
            param.put("EnterpriseId", enterId);
        }
        Type type = new TypeToken<ReponseModel<List<FileMonDBID>>>() {
        }.getType();
        // On success the shared list is replaced in place, and a null result counts as empty. The
        // attachments heading shows only when at least one file came back. On failure the heading
        // is hidden but the earlier list entries stay.
        new BuildApiCaller(url, type).call(param, new ApiCallback<List<FileMonDBID>>() {
            @Override
            public void onSuccess(List<FileMonDBID> items) {
                mFiles.clear();
                if (items != null) {
                    mFiles.addAll(items);
                }
                if (mFiles.size() > 0) {
                    txtFilesTitle.setVisibility(View.VISIBLE);
                } else {
                    txtFilesTitle.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                txtFilesTitle.setVisibility(View.GONE);
            }
        });
    }
}
