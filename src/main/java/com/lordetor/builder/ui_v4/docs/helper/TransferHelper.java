/*
 * Checks whether a document file is already on the device and queues its download otherwise. exist
 * looks up the local file record by the document's file id, returning it only when the recorded
 * path still exists and deleting records whose file is gone. download builds a target file under
 * the public jzt directory from the document's name and suffix and refuses paths that resolve
 * outside that directory. It then removes any old copy and hands the URL, task id and a JSON extra
 * holding the uuid to TransferManager.
 */
package com.lordetor.builder.ui_v4.docs.helper;

import android.os.Environment;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.utils.SpUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.xutils.DbManager;

public class TransferHelper {


    // 文件在本地
    public static FileRelItemModel exist(DocFileItemModel docFileModel) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                FileRelItemModel model = db.selector(FileRelItemModel.class)
                        .where("UUID", "=", docFileModel.getFileId())
                        .findFirst();
                if (model != null) {
                    String localPath = model.getLocalPath();
                    File f = new File(localPath);
                    if (f.exists()) {
                        return model;
                    } else {
                        // The record is removed so later checks won't report a file that no longer
                        // exists.
                        db.delete(model);
                    }
                }
            } catch (Exception ex) {

            }
        }
        return null;
    }

    public static void download(DocFileItemModel doc) {

        SpUtil.getInstance().getToken();

        // The task id comes from the file id, so repeated downloads of one file share one id.
        String taskId = "下载_" + doc.getFileId();

        JSONObject extraObj = new JSONObject();
        try {
            extraObj.put("uuid", doc.getFileId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String downUrl = "https://files.example/" + doc.getFileUrl();
        try {

            String fileName = doc.getFileName() + "." + doc.getSuffixName();

            File dir = Environment.getExternalStoragePublicDirectory("jzt");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File of = new File(Environment.getExternalStoragePublicDirectory("jzt"), fileName);
            // Names containing segments such as ../ canonicalize outside dir, and the download
            // then stops silently.
            if (!isInside(dir, of)) {
                return;
            }
            if (of.exists()) {
                of.delete();
            }
            TransferManager.getInstance().startDownload(downUrl, taskId, of.getAbsolutePath(), true, extraObj.toString(), null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so a sibling directory like jztx doesn't count as inside jzt.
        return filePath.startsWith(basePath + File.separator);
    }
}
