package com.dorvenia.sadakplay;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class StorageConfig {

    /**
     * Arrays.asList returns a fixed-size view of this array, so writes to the array also show in
     * the list.
     */
    public static final String[] posterFileNames = {"poster.fim", "poster.fim"};

    public static final List<String> posterFileList = Arrays.asList(posterFileNames);

    public static final String[] directoryNames = {"/SadakPlay"};
    public static final String[] fileExtensions = {"fvi", "fau"};
    public static final List<String> fileExtensionList = Arrays.asList(fileExtensions);

    /**
     * Minutes between remote config fetches on a connectivity change: daily for the release
     * package, every few minutes for any other (test) package.
     */
    public static final int CONFIG_SYNC_INTERVAL_RELEASE = 24 * 60;
    public static final int CONFIG_SYNC_INTERVAL_OTHER = 5;

    public static int maxAttempts = 3;
    public static int retentionDays = 360;

    public static void setStoragePath(String storage_path) {
        storagePath = storage_path;
    }

    public static String storagePath = "/storage";
    public static String mountPath = "/mnt";
    public static String usbPath = "usb" + File.pathSeparator + File.separator + File.separator;

}
