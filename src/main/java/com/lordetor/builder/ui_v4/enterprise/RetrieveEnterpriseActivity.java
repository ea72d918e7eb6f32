/*
 * Lets a user submit a retrieval request for an existing enterprise by attaching four images and
 * entering an 18-character credit code. The enterprise arrives as JSON in the "enterprise" extra
 * and fills in the name field. Each of the four image slots is tied to a request code from 891 to
 * 894. Tapping a slot opens a one-image gallery picker, and the result stores a local path, shows
 * a preview and uploads the file at once, so the server id lands in that slot's id field. Submit
 * checks every id and the code, posts one request, and on success opens a confirmation screen and
 * closes.
 */
package com.lordetor.builder.ui_v4.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.SubmitSuccessActivity;
import com.lordetor.builder.utils.DownloadUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找回企业
 */

@ContentView(R.layout.act_enterprise_retrieve)
public class RetrieveEnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.act_e_retrieve_1_container)
    View view1;
    @ViewInject(R.id.act_e_retrieve_1_img)
    ImageView view1Img;
    @ViewInject(R.id.act_e_retrieve_1_txt)
    View view1Txt;
    @ViewInject(R.id.act_e_retrieve_2_container)
    View view2;
    @ViewInject(R.id.act_e_retrieve_2_img)
    ImageView view2Img;
    @ViewInject(R.id.act_e_retrieve_2_txt)
    View view2Txt;
    @ViewInject(R.id.act_e_retrieve_3_container)
    View view3;
    @ViewInject(R.id.act_e_retrieve_3_img)
    ImageView view3Img;
    @ViewInject(R.id.act_e_retrieve_3_txt)
    View view3Txt;
    @ViewInject(R.id.act_e_retrieve_4_container)
    View view4;
    @ViewInject(R.id.act_e_retrieve_4_img)
    ImageView view4Img;
    @ViewInject(R.id.act_e_retrieve_4_txt)
    View view4Txt;
    @ViewInject(R.id.act_e_retrieve_name)
    EditText edtName;
    @ViewInject(R.id.act_e_retrieve_orgcode)
    EditText edtOrgCode;
    @ViewInject(R.id.act_e_retrieve_submit)
    Button btnSubmit;
    @ViewInject(R.id.act_e_retrieve_download)
    Button btnDownload;

    /**
     * Parsed once in onCreate. Its ids, name and other fields feed both the upload parameters and
     * the submit payload, so it must be non-null before any slot is tapped or submit runs.
     */
    private EnterpriseItemModel enterprise;
    /**
     * Local paths of the picked images for slots one to four. They are set in onActivityResult and
     * read by upload to choose which file to send.
     */
    private String mFile1;
    private String mFile2;
    private String mFile3;
    private String mFile4;
    /**
     * Server ids returned by upload for each slot. Submit refuses to run until all four are
     * non-empty, and an id changes only when an upload succeeds.
     */
    private String mFileId1;
    private String mFileId2;
    private String mFileId3;
    private String mFileId4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass the enterprise JSON under this key, because getName on the next
        // line is called on the parsed object directly.
        enterprise = new Gson().fromJson(getIntent().getStringExtra("enterprise"), EnterpriseItemModel.class);

        edtName.setText(enterprise.getName());

        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                    }
                })
                .start();

        // Only the left action-bar button is handled, and it closes the screen without submitting.
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        setTitle("找回企业");
    }

    /**
     * Starts DownloadUtil on a fixed template address; any exception from that call is caught, so
     * the tap simply has no further effect.
     */
    @Event(R.id.act_e_retrieve_download)
    private void download(View v) {
        try {
            DownloadUtil.download("https://templates.example//Api/Common/Template/Download?code=EnterCertification", this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns: ID front
     * id, ID back id, licence id, non-empty code, code length, then letter id. For example, with
     * all four images uploaded but a 17-character code, the length check stops the submit. The
     * length is counted on the raw text, so spaces count toward the 18.
     */
    @Event(R.id.act_e_retrieve_submit)
    private void submit(View v) {
        String orgCode = edtOrgCode.getText().toString();
        if (TextUtils.isEmpty(mFileId1)) {
            ToastUtil.info("请添加身份证正面照");
            return;
        }
        if (TextUtils.isEmpty(mFileId2)) {
            ToastUtil.info("请添加身份证反面照");
            return;
        }
        if (TextUtils.isEmpty(mFileId3)) {
            ToastUtil.info("请上传企业营业执照");
            return;
        }
        if (TextUtils.isEmpty(orgCode)) {
            ToastUtil.info("请填写统一社会信用代码");
            return;
        }
        if (orgCode.length() != 18) {
            ToastUtil.info("统一社会信用代码必须为18位");
            return;
        }
        if (TextUtils.isEmpty(mFileId4)) {
            ToastUtil.info("请上传认证函照片");
            return;
        }

        // The stored login token supplies the creator id sent as CreateBy.
        LoginToken token = SpUtil.getInstance().getToken();

        // The payload pairs the enterprise's own fields with the four uploaded ids and the entered
        // code. Type and FindCount are sent as the fixed values 2 and 0.
        Map<String, Object> params = new HashMap<>();
        params.put("FEnterpriseId", enterprise.getFEnterpriseId());
        params.put("EnterpriseId", enterprise.getId());
        params.put("Type", 2);
        params.put("EnterpriseName", enterprise.getName());
        params.put("Manager", enterprise.getBelongToUserName());
        params.put("RegisterTime", enterprise.getCreateTime());
        params.put("FindCount", 0);
        params.put("NoFrontPic", mFileId1);
        params.put("NoVersoPic", mFileId2);
        params.put("BusinessLicense", mFileId3);
        params.put("CertificationCulvert", mFileId4);
        params.put("OrgCode", orgCode);
        params.put("CreateBy", token.getID());

        // Only an empty model is expected back, so success alone moves on. A failure goes to the
        // base callback, and the screen stays open with all ids kept for another try.
        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/AddFindEnterpriseDeatil", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel entity) {
                moveToSuccess();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Passes 3 under the "type" extra, then finishes this activity so back navigation does not
     * return to a form that was already submitted.
     */
    private void moveToSuccess() {
        Intent intent = new Intent(getApplicationContext(), SubmitSuccessActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
        finish();
    }

    /**
     * Both the slot container and its caption open the picker. Code 891 ties the result back to
     * slot one in onActivityResult and in upload.
     */
    @Event({R.id.act_e_retrieve_1_container, R.id.act_e_retrieve_1_txt})
    private void chooseImg1(View v) {
        chooseImg(891);
    }

    @Event({R.id.act_e_retrieve_2_container, R.id.act_e_retrieve_2_txt})
    private void chooseImg2(View v) {
        chooseImg(892);
    }

    @Event({R.id.act_e_retrieve_3_container, R.id.act_e_retrieve_3_txt})
    private void chooseImg3(View v) {
        chooseImg(893);
    }

    @Event({R.id.act_e_retrieve_4_container, R.id.act_e_retrieve_4_txt})
    private void chooseImg4(View v) {
        chooseImg(894);
    }

    /**
     * Opens the gallery for a single still image, compressed and without cropping. The request
     * code comes back unchanged in onActivityResult and decides which slot is filled.
     */
    private void chooseImg(int requestCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK code and leaves the slot's path, preview and id
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 891:
                    // The path must be stored before upload runs, because upload reads the slot's
                    // field rather than taking the path as an argument.
                    mFile1 = parseFilePath(PictureSelector.obtainMultipleResult(data));
                    Glide.with(this).load(mFile1).into(view1Img);
                    upload(requestCode);
                    break;
                case 892:
                    mFile2 = parseFilePath(PictureSelector.obtainMultipleResult(data));
                    Glide.with(this).load(mFile2).into(view2Img);
                    upload(requestCode);
                    break;
                case 893:
                    mFile3 = parseFilePath(PictureSelector.obtainMultipleResult(data));
                    Glide.with(this).load(mFile3).into(view3Img);
                    upload(requestCode);
                    break;
                case 894:
                    mFile4 = parseFilePath(PictureSelector.obtainMultipleResult(data));
                    Glide.with(this).load(mFile4).into(view4Img);
                    upload(requestCode);
                    break;
            }
        }
    }

    /**
     * Maps the request code to a business code and the matching file path, then sends the file
     * with the enterprise's FEnterpriseId as bizId. A progress dialog stays up until either
     * callback dismisses it.
     */
    private void upload(int requestCode) {
        showPgDialog("正在上传，请等待...");
        List<KeyValue> params = new ArrayList<>();

        String code = "";
        // Slot one's path is the default and the other cases overwrite it, so code 893 sends
        // mFile3 with the business_license code.
        String filePath = mFile1;
        switch (requestCode) {
            case 891:
                code = "back-company:ID_front";
                break;
            case 892:
                code = "back-company:ID_back";
                filePath = mFile2;
                break;
            case 893:
                code = "back-company:business_license";
                filePath = mFile3;
                break;
            case 894:
                code = "back-company:auth_letter";
                filePath = mFile4;
                break;
        }

        params.add(new KeyValue("bizCode", code));
        params.add(new KeyValue("bizId", enterprise.getFEnterpriseId()));
        params.add(new KeyValue("isCover", true));

        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/HostFile/UploadFile", new TypeToken<ReponseModel<String>>() {
        }.getType());
        caller.upload(params, new File(filePath), new ApiCallback<String>() {
            @Override
            public void onSuccess(String entity) {
                dismissPgDialog();
                ToastUtil.info("上传成功");

                // The returned string becomes the slot's id. On failure the previous id stays,
                // which is null if no earlier upload for that slot succeeded, so submit still
                // blocks.
                switch (requestCode) {
                    case 891:
                        mFileId1 = entity;
                        break;
                    case 892:
                        mFileId2 = entity;
                        break;
                    case 893:
                        mFileId3 = entity;
                        break;
                    case 894:
                        mFileId4 = entity;
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                dismissPgDialog();
            }
        });
    }

    /**
     * Reads only the first entry, which relies on the picker limiting the selection to one image
     * and returning at least one. The compressed file is used when compression ran and produced a
     * path; otherwise the original path is returned.
     */
    private String parseFilePath(List<LocalMedia> results) {
        LocalMedia media = results.get(0);
        return media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                ? media.getCompressPath()
                : media.getPath();
    }
}
