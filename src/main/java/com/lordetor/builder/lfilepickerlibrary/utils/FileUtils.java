package com.lordetor.builder.lfilepickerlibrary.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    /**
     * Lists the folder at path through filter, folders first and then by name (FileComparator).
     * Files are kept only when larger (isGreater) or smaller than targetSize, unless targetSize
     * is 0; a non-empty nameKey keeps names that contain it, ignoring case. A missing or
     * unreadable folder gives an empty list.
     */
    public static List<File> getFileList(String path, FileFilter filter, boolean isGreater, long targetSize, String nameKey) {
        List<File> result = new ArrayList<>();
        File[] files = path == null ? null : new File(path).listFiles(filter);
        if (files == null) return result;
        String key = nameKey == null ? "" : nameKey.toLowerCase();
        for (File file : files) {
            if (file.isFile() && targetSize > 0
                    && (isGreater ? file.length() <= targetSize : file.length() >= targetSize)) {
                continue;
            }
            if (!key.isEmpty() && !file.getName().toLowerCase().contains(key)) {
                continue;
            }
            result.add(file);
        }
        Collections.sort(result, new FileComparator());
        return result;
    }
}
