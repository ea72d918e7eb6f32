// Stand-in for PictureSelector 2.x (the needed line is not served by any registry): the chooser is the device's own gallery or camera, started for result; the chosen files are read back from the result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** Resolves content Uris when the result is read back. */
    private static Context appContext;
    /** Where the last camera start asked the camera to write (EXTRA_OUTPUT), read back when the result carries no Uri. */
    private static Uri pendingCapture;

    private final Activity activity;
    private final Fragment fragment;
    private int mimeType = PictureMimeType.TYPE_IMAGE;
    private boolean camera;
    private int maxSelectNum = 9;
    // Recorded only: the device's chooser does not crop, compress or filter GIFs.
    private boolean enableCrop, compress, isGif;
    private int cropCompressQuality, aspectRatioX, aspectRatioY;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        camera = false;
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        this.mimeType = mimeType;
        camera = true;
        return this;
    }

    /** More than one lets the gallery pick several files. */
    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelector cropCompressQuality(int quality) {
        this.cropCompressQuality = quality;
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public PictureSelector isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    /** Starts the gallery pick (ACTION_GET_CONTENT) or the camera capture for result with requestCode. */
    public void forResult(int requestCode) {
        Context context = activity != null ? activity : fragment.requireContext();
        appContext = context.getApplicationContext();
        pendingCapture = null;
        boolean video = mimeType == PictureMimeType.TYPE_VIDEO;
        Intent intent;
        if (camera) {
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "VID_" : "IMG_") + System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            pendingCapture = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (pendingCapture != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCapture);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : mimeType == PictureMimeType.TYPE_AUDIO ? "audio/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        }
        try {
            if (activity != null) activity.startActivityForResult(intent, requestCode);
            else fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pendingCapture = null;
        }
    }

    /** The files in a result Intent (its ClipData, else its data Uri; for a capture, the output it was given). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty() && pendingCapture != null) uris.add(pendingCapture);
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = toMedia(uri);
            if (media.getPath() != null) result.add(media);
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri) {
        LocalMedia media = new LocalMedia();
        String path = null, mime = null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (appContext != null) {
            ContentResolver resolver = appContext.getContentResolver();
            mime = resolver.getType(uri);
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) path = c.getString(0);
            } catch (Exception ignored) {
                // providers without a file column are copied below
            }
            if (path == null || !new File(path).canRead()) path = copyToCache(resolver, uri, mime);
        }
        if (path == null) return media;
        if (mime == null && path.lastIndexOf('.') > 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        }
        media.setPath(path);
        media.setMimeType(mime);
        if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) media.setDuration(duration(path));
        return media;
    }

    /** Copies a content Uri that has no readable file into the app's cache and returns that file's path. */
    private static String copyToCache(ContentResolver resolver, Uri uri, String mime) {
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File file = new File(appContext.getCacheDir(), "pick_" + Integer.toHexString(uri.hashCode()) + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
