package com.lordetor.common.utils;

import android.media.MediaMetadataRetriever;

/**
 * Facts about local media files.
 */
public class MediaUtil {

    /**
     * Length of the video or audio file in whole seconds; 0 when it cannot be read.
     */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Math.round(Long.parseLong(ms) / 1000f);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
