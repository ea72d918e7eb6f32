/*
 * Helpers for local files: picking an icon from a file extension, splitting names, saving a bitmap
 * into the app's DCIM folder, grabbing a video's first frame as a bitmap or as Base64 text, and
 * reading a whole file into Base64. getSuffix feeds updateFileIconStyle, and the two video helpers
 * share releaseRetriever so the MediaMetadataRetriever is freed even when reading fails. Stream
 * errors in the Base64 helpers are printed and give null, while errors from saveBitmap and from
 * setting a video source reach the caller.
 */
package com.lordetor.builder.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.widget.ImageView;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.mabeijianxi.smallvideorecord2.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 操作文件
 */

public class FileUtil {

    /**
     *  根据文件的后缀名 修改 imageview的小图片
     */
    public static void updateFileIconStyle(ImageView imageView, final String fileName) {
        // Matching is case-insensitive, so "Report.DOCX" gets the Word icon; an unknown or missing
        // extension falls through to file_none.
        String fileType = getSuffix(fileName);

        if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType) || "dot".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_docx);
        } else if ("wps".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_wps);
        } else if ("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_excel);
        } else if ("ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_ppt);
        } else if ("mp3".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_mp3);
        } else if ("mp4".equalsIgnoreCase(fileType) || "flv".equalsIgnoreCase(fileType) || "wmv".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_video);
        } else if ("zip".equalsIgnoreCase(fileType) || "rar".equalsIgnoreCase(fileType) || "7z".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_zip);
        } else if ("jpg".equalsIgnoreCase(fileType) || "png".equalsIgnoreCase(fileType) || "jpeg".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_img);
        } else  if ("pdf".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_pdf);
        } else if ("exe".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_cloud);
        } else if ("txt".equalsIgnoreCase(fileType)) {
            imageView.setImageResource(R.drawable.file_txt);
        } else {
            imageView.setImageResource(R.drawable.file_none);
        }
    }


    /**
     * Returns the second dot-separated part only when the name has exactly one dot: "plan.pdf"
     * gives "pdf", while "plan.v2.pdf" or "plan" give "".
     */
    public static String getName(String fileName) {
        String[] nameArr = fileName.split("\\.");
        return nameArr.length == 2 ? nameArr[1] : "";
    }

    /**
     * Takes the text after the last dot: "a.b.PDF" gives "PDF" and "readme" gives "". A name
     * ending in a dot keeps that dot, so "file." returns ".".
     */
    public static String getSuffix(String fileName) {
        // 文件名称加后缀
        int suffixIndex = fileName.lastIndexOf(".");
        int length = fileName.length();
        String fileType = "";
        if(suffixIndex > -1){// 表示有后缀
            fileType = fileName.substring(suffixIndex,length);
            if(fileType.length() > 1){
                // 把点过滤掉
                fileType = fileType.substring(1);
            }
        }
        return  fileType;
    }


    /**
     * 保存bitmap 到本地磁盘中
     */
    @SuppressLint("SdCardPath")
    public static String saveBitmap(Bitmap mBitmap) throws Exception {
        // The DCIM path is joined to the file name with no separator, so it must already end with
        // one.
        String path = JztApplication.getApplication().getDcimPath();
        File sd = new File(path);
        if (!FileUtils.checkFile(sd)) {
            sd.mkdirs();
        }
        // The file is named after the current time in milliseconds, so two saves in the same
        // millisecond would share a name.
        String mBmpName = System.currentTimeMillis() + "";
        String str = path + mBmpName + ".jpg";
        FileOutputStream fos = new FileOutputStream(str);
        try {
            // The bytes are PNG-encoded even though the name ends in .jpg; PNG is lossless and
            // ignores the quality value 90.
            mBitmap.compress(Bitmap.CompressFormat.PNG,90, fos);
            fos.flush();
        } finally {
            // The stream is closed even when compress or flush throws, and the exception then
            // propagates.
            fos.close();
        }
        return str;
    }


    /**
     *  获取视屏缩略图
     */
    public static Bitmap getVideoThumb(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime() may return null.
            return retriever.getFrameAtTime();
        } finally {
            // The release runs in finally, both after a frame is taken and when setDataSource
            // throws.
            releaseRetriever(retriever);
        }
    }

    /**
     * Release errors are printed and swallowed, so they never replace the result or the original
     * exception.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  获取视屏第一帧图片base64
     */
    public static String getVideoThumbBase64(String videoPath) {
        String imgBses = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(videoPath);
            // If setDataSource throws, the retriever is released and the exception leaves the
            // method instead of producing null.
            bitmap = retriever.getFrameAtTime();
        } finally {
            releaseRetriever(retriever);
        }
        // A null frame skips encoding, and the method returns null.
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // JPEG bytes written above.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                imgBses = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }  finally {
                try {
                    // Repeats flush and close for the case where an IOException skipped them
                    // above.
                    if(baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgBses;
    }


    /**
     * 功能描述：文件转base64字符串
     * @param file File
     * @return  base64 String
     */
    public static String fileToBase64(File file){
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer size comes from available() and a single read fills it; passing the
            // returned length to the encoder encodes only the bytes actually read.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file cannot be opened or read.
        return base64;
    }
}
