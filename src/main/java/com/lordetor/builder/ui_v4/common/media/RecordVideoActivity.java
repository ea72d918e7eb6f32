/*
 * Sends the recorded video's URI, read from the "video_uri" extra, to subscribers as a
 * VideoRecordOverEvent on the default EventBus, then finishes at once without showing anything.
 */
package com.lordetor.builder.ui_v4.common.media;

import android.os.Bundle;

import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new VideoRecordOverEvent(getIntent().getStringExtra("video_uri")));
        finish();
    }
}
