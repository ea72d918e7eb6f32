// Stand-in for small-video-record2's FileUtils (not served; native code; device: camera): file checks on the JVM's File.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class FileUtils {
    /** True when the file or folder is there. */
    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }
}
