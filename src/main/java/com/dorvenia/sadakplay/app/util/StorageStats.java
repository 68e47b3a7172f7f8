/*
 * Reports the total capacity of the data partition and, when it is mounted, of the primary
 * external storage, as readable size strings.
 */
package com.dorvenia.sadakplay.app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageStats {
    public static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(StorageStats.class);

    public static boolean isExternalMounted() {
        // Only the exact mounted state counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getInternalStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic.
        return formatSize(stat.getBlockCount() * blockSize);
    }

    public static String getExternalStorageSize() {
        String externalStorage = null;
        if (isExternalMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            externalStorage = formatSize(stat.getBlockCount() * blockSize);
        } else {
            externalStorage = "NA";
        }
        return externalStorage;
    }

    /**
     * Divides by 1024 at most twice, truncating each time: 5,000,000 gives 4882 KB and then 4 MB,
     * so the result is "4MB"; anything under 1024 gets no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        // Commas go in from the right every three digits, so earlier positions don't shift:
        // "1234567" becomes "1234,567" and then "1,234,567".
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
