// Stand-in for small-video-record2's JianXiCamera (camera recorder, native code): keeps the paths only.
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static void initialize(boolean debug, String logPath) {
    }
}
