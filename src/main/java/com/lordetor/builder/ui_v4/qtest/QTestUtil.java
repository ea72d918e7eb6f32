/*
 * Uploads the photo, video and voice attachments of a track model and writes their remote ids back
 * onto it, either through Aliyun OSS with short-lived STS credentials or by a direct multipart
 * upload to the server. retriveData walks each list in turn and sends every entry with an empty id
 * to uploadAliyun or uploadServer, then stores the returned id on that entry. Videos also get a
 * JPEG thumbnail, which is uploaded as its own file, and a duration. Both upload paths save a
 * FileRelItemModel that maps the local path to the remote id. Any exception from an upload ends
 * retriveData early: entries handled so far keep their new ids, but the three JSON id fields are
 * not written.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.DownloadMsgBean;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.model.OssFileModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.net.ServerSetting;
import com.lordetor.common.utils.MediaUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;

public class QTestUtil {
    /**
     * Passes aliyun=false, so every upload goes through the server path.
     */
    public static void retriveData(QsTrackDetailTrackModel model, String bizId, String bizCode) throws Throwable {
        retriveData(model, bizId, bizCode, false);
    }

    /**
     * The model is changed in place. Each id list follows the order of its source list, a null
     * list becomes an empty JSON array, and on the server path an entry with no id and no file
     * path adds null, which Gson writes as null in the array.
     */
    public static void retriveData(QsTrackDetailTrackModel model, String bizId, String bizCode, boolean aliyun) throws Throwable {
        List<String> ids = new ArrayList<>();
        if (model.getPhotoList() != null) {
            for (QsAttachModel qsAttachModel : model.getPhotoList()) {
                // Only entries without an id are uploaded, so calling this again after a partial
                // failure skips the files already sent.
                if (TextUtils.isEmpty(qsAttachModel.getID())) {
                    String id = null;
                    if (aliyun) {
                        id = uploadAliyun(qsAttachModel, bizId, bizCode);
                    } else {
                        id = uploadServer(qsAttachModel, bizId, bizCode);
                    }
                    qsAttachModel.setID(id);
                    ids.add(id);
                } else {
                    ids.add(qsAttachModel.getID());
                }
            }
        }
        List<String> videoIds = new ArrayList<>();
        if (model.getVideoList() != null) {
            for (QsAttachModel qsAttachModel : model.getVideoList()) {
                if (TextUtils.isEmpty(qsAttachModel.getID())) {
                    String id = null;
                    if (aliyun) {
                        id = uploadAliyun(qsAttachModel, bizId, bizCode);
                    } else {
                        id = uploadServer(qsAttachModel, bizId, bizCode);
                    }
                    qsAttachModel.setID(id);
                    videoIds.add(id);
                    try {
                        Bitmap bitmap = FileUtil.getVideoThumb(qsAttachModel.getFilepath());
                        // The name is the current millisecond count plus ".jpeg", so two
                        // thumbnails made in the same millisecond would share a file name.
                        String filename = System.currentTimeMillis() + ".jpeg";
                        File dir = Environment.getExternalStoragePublicDirectory("jzt");
                        // The public "jzt" directory is created on first use, and any file with
                        // the same name is deleted before writing.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File picture = new File(Environment.getExternalStoragePublicDirectory("jzt"), filename);
                        if (picture.exists()) {
                            picture.delete();
                        }
                        // The stream is closed before upload. The JPEG is written at full quality
                        // (100) and then uploaded as a separate attachment, and its id becomes the
                        // video's thumbnail id.
                        FileOutputStream fos = new FileOutputStream(picture);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        QsAttachModel attachModel = new QsAttachModel();
                        attachModel.setFilepath(picture.getPath());
                        // The thumbnail goes to the same backend as its video, so a video and its
                        // thumbnail are never split between OSS and the server.
                        String imgId = aliyun ? uploadAliyun(attachModel, bizId, bizCode) : uploadServer(attachModel, bizId, bizCode);
                        qsAttachModel.setThumbnailId(imgId);
                        qsAttachModel.setDuration(MediaUtil.getVideoDuration(qsAttachModel.getFilepath()));
                        // The ID set above is set again here. Thumbnail and duration are
                        // added only on this path, so a FileNotFoundException leaves the video
                        // uploaded but with no thumbnail.
                        qsAttachModel.setID(id);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    videoIds.add(qsAttachModel.getID());
                }
            }
        }

        List<String> voiceIds = new ArrayList<>();
        if (model.getVoiceList() != null) {
            for (QsAttachModel qsAttachModel : model.getVoiceList()) {
                if (TextUtils.isEmpty(qsAttachModel.getID())) {
                    String id = null;
                    if (aliyun) {
                        id = uploadAliyun(qsAttachModel, bizId, bizCode);
                    } else {
                        id = uploadServer(qsAttachModel, bizId, bizCode);
                    }
                    qsAttachModel.setID(id);
                    voiceIds.add(id);
                } else {
                    voiceIds.add(qsAttachModel.getID());
                }
            }
        }

        // For example, ids ["a","b"] become the string ["a","b"] in JSON; a photo uploaded with a
        // null id appears as null.
        model.setPhotoIds(new Gson().toJson(ids));
        model.setVideoIds(new Gson().toJson(videoIds));
        model.setVoiceIds(new Gson().toJson(voiceIds));
    }

    /**
     * Each call makes three API calls: one for STS credentials, one for an object key and one to
     * register the file. In between it does the OSS put. Unlike uploadServer, it does not check
     * for an existing id first.
     */
    private static String uploadAliyun(QsAttachModel qsAttachModel, String bizId, String bizCode) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/File/GetSTSOssClient", new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType());
        // New credentials and a new OSSClient are made for each file, so nothing is cached between
        // uploads.
        DownloadMsgBean model = (DownloadMsgBean) caller.callSync(params);
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(model.getAccessKeyId(), model.getAccessKeySecret(), model.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 30 * 1000 = 30000 ms; the SDK retries a failed request up to 5 times.
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(20); // 最大并发请求数
        conf.setMaxErrorRetry(5); // 失败后最大重试次数

        String endpoint = ServerSetting.apply("https://oss-cn-beijing.aliyuncs.com");
        OSSClient oss = new OSSClient(JztApplication.getApplication(), endpoint, credentialProvider, conf);

        Map<String, Object> para = new HashMap<>();
        para.put("BizCode", bizCode);
        // Only the last part of the path is sent, for example "a.jpg" for "/x/y/a.jpg".
        para.put("FileName", new File(qsAttachModel.getFilepath()).getName());
        para.put("projectId", TokenUtil.getKey("pid"));
        BuildApiCaller caller1 = new BuildApiCaller("/Api/Doc/File/GetOssServiceFileId", new TypeToken<ReponseModel<String>>() {
        }.getType());
        // The returned string is used both as the OSS object key and as OssServiceId when the file
        // is registered below.
        String url = caller1.callSync(para).toString();
        // It is stored on the credential bean so that the PutObjectRequest can read it back
        // through getUrl.
        model.setUrl(url);
        PutObjectRequest put = new PutObjectRequest(model.getBucket(), model.getUrl(), qsAttachModel.getFilepath());
        // With CRC64 on, the SDK checks the uploaded data against a checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        PutObjectResult result = oss.putObject(put);
        // Any status other than 200 counts as a failure, even another 2xx code.
        if (result.getStatusCode() != 200) {
            throw new AppException("上传阿里云文件失败");
        }
        Map<String, Object> formParams = new HashMap<>();
        formParams.put("BizId", bizId);
        formParams.put("BizCode", bizCode);
        formParams.put("FileName", new File(qsAttachModel.getFilepath()).getName());
        formParams.put("OssServiceId", url);
        // CreateTime here is the moment of upload, sent as a Date, while uploadServer sends the
        // file's lastModified as formatted text.
        formParams.put("CreateTime", Calendar.getInstance().getTime());
        BuildApiCaller caller2 = new BuildApiCaller("/Api/Doc/File/UploadOssByFile", new TypeToken<ReponseModel<OssFileModel>>() {
        }.getType());
        OssFileModel ossFileModel = (OssFileModel) caller2.callSync(formParams);
        FileRelItemModel relItemModel = new FileRelItemModel();

        relItemModel.setLocalPath(qsAttachModel.getFilepath());
        relItemModel.setUUID(ossFileModel.getId());
        // Records which local path maps to which remote id. The server path in uploadServer does
        // the same.
        DbUtil.save(relItemModel);

        return ossFileModel.getId();
    }

    /**
     * Uploads a single attachment and returns its remote id, with no thumbnail or duration
     * handling.
     */
    public static String upload(QsAttachModel qsAttachModel, String bizId, String bizCode, boolean aliyun) throws Throwable {
        if (aliyun) {
            return uploadAliyun(qsAttachModel, bizId, bizCode);
        } else {
            return uploadServer(qsAttachModel, bizId, bizCode);
        }
    }

    /**
     * Returns the existing id without uploading, or null when there is no id and no file path.
     */
    private static String uploadServer(QsAttachModel qsAttachModel, String bizId, String bizCode) throws Throwable {
        if (!TextUtils.isEmpty(qsAttachModel.getID())) {
            return qsAttachModel.getID();
        } else {
            if (!TextUtils.isEmpty(qsAttachModel.getFilepath())) {
                List<KeyValue> keyValueList = new ArrayList<>();
                keyValueList.add(new KeyValue("bizCode", bizCode));
                keyValueList.add(new KeyValue("bizId", bizId));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A lastModified of 0 is taken as unset and the current time is used; otherwise
                // the epoch milliseconds are formatted in the device's default time zone, for
                // example "2020-01-02 03:04:05".
                if (qsAttachModel.getLastModified() == 0) {
                    Date date = new Date();
                    String strDate = simpleDateFormat.format(date);
                    keyValueList.add(new KeyValue("createTime", strDate));
                } else {
                    Date date = new Date(qsAttachModel.getLastModified());
                    String strDate = simpleDateFormat.format(date);
                    keyValueList.add(new KeyValue("createTime", strDate));
                }
                BuildApiCaller caller = new BuildApiCaller("/Api/Doc/File/UploadFile", new TypeToken<ReponseModel<FileMonDBID>>() {
                }.getType());
                // The form fields and the file are sent together as one multipart request.
                FileMonDBID uuid = (FileMonDBID) caller.uploadSync(keyValueList, new File(qsAttachModel.getFilepath()));

                FileRelItemModel relItemModel = new FileRelItemModel();

                relItemModel.setLocalPath(qsAttachModel.getFilepath());
                relItemModel.setUUID(uuid.getId());
                DbUtil.save(relItemModel);

                return uuid.getId();
            }
        }
        return null;
    }
}
