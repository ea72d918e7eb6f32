package com.lordetor.builder.lfilepickerlibrary.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files with directories ahead of files, then by name without regard to case.
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File o1, File o2) {
        // Same reference short-circuits to equal without touching the file system.
        if (o1 == o2) {
            return 0;
        }

        // Directories go first.
        if (o1.isDirectory() && o2.isFile()) {
            return -1;
        }

        // A path that is neither file nor directory (for example one that does not exist) passes
        // both checks and is ordered by name only.
        if (o1.isFile() && o2.isDirectory()) {
            return 1;
        }

        // If we reach here then we have two normal files or two directories.
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}
