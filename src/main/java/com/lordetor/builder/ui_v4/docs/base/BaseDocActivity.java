/*
 * Base class for document screens: it supplies shared request codes and helpers that open the
 * transfer list, the photo or video chooser, or the file picker.
 */
package com.lordetor.builder.ui_v4.docs.base;

import android.content.Intent;

import com.lordetor.builder.lfilepickerlibrary.LFilePicker;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.builder.ui_v4.docs.DocPhotoVideoActivity;
import com.lordetor.common.base.BaseActivity;

public abstract class BaseDocActivity extends BaseActivity {

    /**
     * Subclasses match these codes in onActivityResult; chooseFile always reports under
     * REQUEST_SELECT_FILE, while the image and video helpers take their code from the caller.
     */
    protected final int REQUEST_SELECT_IMAGE = 996;
    protected final int REQUEST_SELECT_VIDEO = 998;
    protected final int REQUEST_SELECT_FILE = 995;
    protected final int REQUEST_EDIT_IMAGE = 994;

    /**
     * modeType is passed through unchanged as the "mode" extra of TransferActivity.
     */
    protected void moveToDownloadList(int modeType) {
        Intent intent = new Intent(getApplicationContext(), TransferActivity.class);
        intent.putExtra("mode", modeType);
        startActivity(intent);
    }

    // 1 = photo
    protected void chooseImage(String permitUpload,int requestCode) {
        DocPhotoVideoActivity.open(this, permitUpload, 1, requestCode, "");
    }

    // 2 = video
    protected void chooseVideo(String permitUpload,int requestCode) {
        DocPhotoVideoActivity.open(this, permitUpload, 2, requestCode, "");
    }

    /**
     * The request code is fixed to REQUEST_SELECT_FILE, so a subclass cannot use this helper to
     * pick files under another code.
     */
    protected void chooseFile(String path, String[] fileFilter, int source) {
        new LFilePicker()
                .withActivity(this)
                .withSource(source)
                .withRequestCode(REQUEST_SELECT_FILE)
                .withIsGreater(true)
                .withFileSize(0L)
                .withFileFilter(fileFilter)
                .start(path);
    }
}
