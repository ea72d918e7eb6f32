// Stand-in for the app's copy of small-video-record2's recorder screen (device: camera): goSmallVideoRecorder hands on to the platform's video-capture Intent.
package com.lordetor.builder.videorecorder;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

public class MyMediaRecorderActivity extends Activity {
    /** The extra naming the screen the recorder would open with the recorded "video_uri". */
    public static final String OVER_ACTIVITY_NAME = "over_activity_name";

    public static void goSmallVideoRecorder(Activity activity, String overGoActivityName, MediaRecorderConfig config) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.getRecordTimeMax() / 1000);
        intent.putExtra(OVER_ACTIVITY_NAME, overGoActivityName);
        activity.startActivity(intent);
    }
}
