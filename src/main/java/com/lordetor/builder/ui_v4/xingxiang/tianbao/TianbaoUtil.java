/*
 * Uploads a progress record's local photo, video and voice attachments and writes the server ids
 * back into the record. retriveData walks the three attachment lists and passes each attachment
 * without an id to uploadProgressAttach. It stores the returned id on the attachment, then joins
 * each list's ids into a comma-separated string on the model. uploadProgressAttach sends one file
 * with the record id and the id and WBS id of every detail row, then saves the local path against
 * the returned id in the database.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.model.progress.ProgressDetailModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ArrayUtils;
import com.lordetor.common.utils.MediaUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class TianbaoUtil {

    /**
     * Runs one upload per attachment that lacks an id. Any Throwable from an upload propagates,
     * except FileNotFoundException around the video thumbnail. The model then keeps ids only on
     * attachments handled so far, and its three id strings are left unchanged.
     */
    public static void retriveData(ProgressListModel model) throws Throwable {
        List photoIds = new ArrayList();
        if(model.getPhotoList() != null) {
            for (QsAttachModel attachModel : model.getPhotoList()) {
                // A null or empty id marks an attachment not yet on the server; existing ids are
                // reused in list order.
                if(TextUtils.isEmpty(attachModel.getID())) {
                    String fileId = uploadProgressAttach(model, attachModel);
                    attachModel.setID(fileId);
                    photoIds.add(fileId);
                } else {
                    photoIds.add(attachModel.getID());
                }
            }
        }
        List videoIds = new ArrayList();
        if(model.getVideoList() != null) {
            for (QsAttachModel attachModel : model.getVideoList()) {
                if(TextUtils.isEmpty(attachModel.getID())) {
                    String fileId = uploadProgressAttach(model, attachModel);
                    attachModel.setID(fileId);
                    videoIds.add(fileId);

                    // save a JPEG thumbnail of the video and upload it too
                    try {
                        // For a new video, a JPEG frame is written at quality 100 to a
                        // timestamp-named file in the public jzt directory. That frame is uploaded
                        // as its own attachment, and its id becomes the video's thumbnail id, set
                        // alongside the duration.
                        Bitmap b = FileUtil.getVideoThumb(attachModel.getFilepath());
                        String fileName = System.currentTimeMillis() + ".jpeg";
                        File dir = Environment.getExternalStoragePublicDirectory("jzt");

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(Environment.getExternalStoragePublicDirectory("jzt"), fileName);
                        // A leftover file with the same millisecond name is removed before
                        // writing.
                        if (file.exists()) {
                            file.delete();
                        }
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        QsAttachModel thumb = new QsAttachModel();
                        thumb.setFilepath(file.getPath());
                        attachModel.setThumbnailId(uploadProgressAttach(model, thumb));
                        attachModel.setDuration(MediaUtil.getVideoDuration(attachModel.getFilepath()));
                        attachModel.setID(fileId);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    videoIds.add(attachModel.getID());
                }
            }
        }
        List voiceIds = new ArrayList();
        if(model.getVoiceList() != null) {
            for (QsAttachModel attachModel : model.getVoiceList()) {
                if(TextUtils.isEmpty(attachModel.getID())) {
                    String fileId = uploadProgressAttach(model, attachModel);
                    attachModel.setID(fileId);
                    voiceIds.add(fileId);
                } else {
                    voiceIds.add(attachModel.getID());
                }
            }
        }

        // Each list becomes one string, for example ids a and b give "a,b".
        model.setPhotoIds(ArrayUtils.join(",", String::valueOf, photoIds));
        model.setVideoIds(ArrayUtils.join(",", String::valueOf, videoIds));
        model.setVoiceIds(ArrayUtils.join(",", String::valueOf, voiceIds));
    }

    /**
     * Returns the attachment's existing id if it has one, null if it has neither id nor file path,
     * and otherwise the id the server assigns to the uploaded file; it never sets the id on the
     * attachment itself.
     */
    public static String uploadProgressAttach(ProgressListModel model, QsAttachModel attach) throws Throwable {
        if(!TextUtils.isEmpty(attach.getID())) {
            return attach.getID();
        }
        if(!TextUtils.isEmpty(attach.getFilepath())) {
            List<KeyValue> params = new ArrayList<>();
            params.add(new KeyValue("bizId", model.getId()));
            DetailedIdsBody body = new DetailedIdsBody();
            List<DetailIdItem> detailIdItem = new ArrayList<>();
            // model.getData() must be non-null here. Two detail rows produce DetailedIds as
            // [{"Id":"d1","WbsId":"w1"},{"Id":"d2","WbsId":"w2"}], because Gson uses
            // DetailIdItem's field names as keys.
            for (ProgressDetailModel detailModel : model.getData()) {
                DetailIdItem item = new DetailIdItem();
                item.setId(detailModel.getId());
                item.setWbsId(detailModel.getWBSId());
                detailIdItem.add(item);
            }
            body.setDetailedIds(detailIdItem);
            params.add(new KeyValue("DetailedIds", new Gson().toJson(detailIdItem)));
            params.add(new KeyValue("Type", 0));
            params.add(new KeyValue("Duration", 0));
            BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Progress/UploadFiles", new TypeToken<ReponseModel<FileMonDBID>>() {}.getType());
            FileMonDBID result = (FileMonDBID) caller.uploadSync(params, new File(attach.getFilepath()));
            FileRelItemModel fileRelItemModel = new FileRelItemModel();
            fileRelItemModel.setLocalPath(attach.getFilepath());
            fileRelItemModel.setUUID(result.getId());
            // Records which server id this local file received.
            DbUtil.save(fileRelItemModel);
            return result.getId();
        }
        return null;
    }

    static class DetailedIdsBody {
        List<DetailIdItem> DetailedIds;

        public List<DetailIdItem> getDetailedIds() {
            return DetailedIds;
        }

        public void setDetailedIds(List<DetailIdItem> detailedIds) {
            DetailedIds = detailedIds;
        }
    }

    /**
     * One detail row reference; the capitalised field names become the JSON keys when serialized
     * with Gson.
     */
    static class DetailIdItem {
        String Id;
        String WbsId;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getWbsId() {
            return WbsId;
        }

        public void setWbsId(String wbsId) {
            WbsId = wbsId;
        }
    }
}
