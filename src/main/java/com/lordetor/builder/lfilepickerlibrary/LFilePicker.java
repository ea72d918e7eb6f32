package com.lordetor.builder.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.builder.lfilepickerlibrary.model.ParamEntity;
import com.lordetor.builder.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Builder that opens LFilePickerActivity for result with the options set here.
 */
public class LFilePicker {
    private Activity mActivity;
    private ParamEntity mParam = new ParamEntity();

    public LFilePicker withActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    /**
     * 0 knowledge base, 2 project drive, 3 shared drive.
     */
    public LFilePicker withSource(int source) {
        mParam.setSource(source);
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mParam.setRequestCode(requestCode);
        return this;
    }

    public LFilePicker withIsGreater(boolean isGreater) {
        mParam.setGreater(isGreater);
        return this;
    }

    public LFilePicker withFileSize(long fileSize) {
        mParam.setFileSize(fileSize);
        return this;
    }

    public LFilePicker withFileFilter(String[] fileTypes) {
        mParam.setFileTypes(fileTypes);
        return this;
    }

    public LFilePicker withDefaultFile(String path) {
        mParam.setDefaultFile(path);
        return this;
    }

    /**
     * @param folderId id of the folder the picked files go to; the picker reads it as "pid"
     */
    public void start(String folderId) {
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", mParam);
        intent.putExtras(bundle);
        intent.putExtra("pid", folderId);
        mActivity.startActivityForResult(intent, mParam.getRequestCode());
    }
}
