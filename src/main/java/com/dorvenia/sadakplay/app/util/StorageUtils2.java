/*
 * Finds the device volumes where videos are stored, checks their free space and opens append-mode
 * output streams for video downloads. getStoragePaths scans the storage root, picks up to two
 * volumes and rewrites the stored current and external storage preferences, which most other
 * methods then read. openOutputStream2 swaps the folder-type name into those paths and hands off
 * to openOutputStreamAt. That method opens either a plain file stream through ensureFile or, for
 * the selected external volume on API 20 and up, a document stream through createDocumentFile and
 * the stored SD-card tree URI. moveToRealDir renames a cache-type folder to its real-type name,
 * and seekTo and seekToEnd position a file stream so a download can resume.
 */
package com.dorvenia.sadakplay.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.provider.DocumentFile;

import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static com.dorvenia.sadakplay.app.util.VideoDirType.VD_CACHE;
import static com.dorvenia.sadakplay.app.util.VideoDirType.VD_REAL;

public class StorageUtils2 {
    /**
     * Filled only by collectAndroidDirs and not cleared here, so repeated scans append duplicate
     * entries.
     */
    public static List<String> foundAndroidPaths = new ArrayList<String>();
    private static Logger LOG = LoggerFactory.getLogger(StorageUtils2.class);

    public static String formatByteSize(long byteSize) {
        return formatFileSize(byteSize);
    }

    public static long getAvailableSpace(File path) {
        LOG.info("External Path: " + path.getAbsolutePath());
        // Splitting "/storage/sdcard0/Android/x" on '/' gives "", "storage", "sdcard0", …, so this
        // rebuilds the volume root "/storage/sdcard0". A path with fewer than two segments throws
        // before the try block, so that exception reaches the caller.
        String[] split = path.getAbsolutePath().split("\\/");
        String sdCardPath = File.separator + split[1] + File.separator + split[2];
        long result = 0;
        try {
            StatFs fs = new StatFs(sdCardPath);
            // The cast makes the product long, so large volumes do not overflow int. Any StatFs
            // failure is logged and 0 is returned.
            result = fs.getBlockSize() * (long) fs.getAvailableBlocks();
        } catch (Exception e) {
            LOG.error("Error while getting free space. ", e);
        }
        return result;
    }

    public static long getTotalSpace(File path) {
        String[] split = path.getAbsolutePath().split("\\/");
        String sdCardPath = File.separator + split[1] + File.separator + split[2];
        long result = 0;
        try {
            StatFs fs = new StatFs(sdCardPath);
            // Same volume-root derivation as getAvailableSpace, with the total block count instead
            // of available blocks. Returns 0 on failure.
            result = fs.getBlockSize() * (long) fs.getBlockCount();
        } catch (Exception e) {
            LOG.error("error getting total memory. ", e);
        }
        return result;
    }

    /**
     * Matches the volume root of aPath by substring against the stored external path. With no
     * stored external path the result is false.
     */
    public static boolean isOnExternalStorage(String aPath, Context context) {
        final String storage = AppPreferences.getExternalStorageUri(context);
        LOG.info("External path: " + storage);
        String[] split = aPath.split("\\/");
        String sdCardPath = File.separator + split[1] + File.separator + split[2];
        return storage != null && storage.contains(sdCardPath);
    }

    /**
     * Divides by 1024 up to three times, so GB is the largest unit. Examples: 1536 gives "1.5KB",
     * 2048 gives "2KB", and 512 gives "512.0Bytes" because the float is concatenated directly.
     */
    public static String formatFileSize(float size) {
        String result;
        if (size >= 1024) {
            String strUnit = "KB";
            size /= 1024;
            if (size >= 1024) { // MB
                strUnit = "MB";
                size /= 1024;
                if (size >= 1024) { // GB
                    strUnit = "GB";
                    size /= 1024;
                }
            }
            // Rounds to two decimals, for example 1.23456 becomes 1.23.
            float val = (float) Math.round(size * 100) / 100;
            float intpar = (int) val;
            // Whole values within 0.01 are printed as an integer, so 2.0 shows as "2" rather than
            // "2.0".
            if (val - intpar < 0.01) {
                result = (int) val + strUnit;
            } else {
                result = val + strUnit;
            }
        } else {
            result = size + "Bytes";
        }
        return result;
    }

    public static File getInternalStorageDir() {
        // Returns the same directory as getBaseStorageDir.
        return Environment.getExternalStorageDirectory();
    }

    public static File getBaseStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean hasSpaceForVideo(Context context, int requiredSpaceinMB) {
        String currentPath = AppPreferences.getSavedSettingString(context);
        return hasSpaceOnStorage(context, currentPath, requiredSpaceinMB);
    }

    /**
     * A null path falls back to the primary external storage. Bytes are divided by 1048576 (2^20)
     * with truncation. Equality counts as not enough: with 500 MB free and 500 required, the
     * result is false. A failed StatFs reports 0 MB free.
     */
    private static boolean hasSpaceOnStorage(Context context,
                                             String currentPath,
                                             int requiredSpaceinMB) {
        LOG.info("Size of the video: " + requiredSpaceinMB);
        LOG.info("Current storage: " + currentPath);
        boolean result = true;
        if (currentPath != null) {
            long bytesToMegaBytes = getAvailableSpace(new File(currentPath)) / 1048576;
            if (bytesToMegaBytes <= requiredSpaceinMB) {
                result = false;
            }
        } else {
            long bytesToMegaBytes = getAvailableSpace(Environment.getExternalStorageDirectory()) / 1048576;
            LOG.info("available Size : " + bytesToMegaBytes);
            if (bytesToMegaBytes <= requiredSpaceinMB) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns false when no external path is recorded. If the current path is the external one,
     * index 0 from getStoragePaths is checked instead, and that call also rewrites the
     * preferences. Otherwise the external path is checked.
     */
    public static boolean hasSpaceOnCurrentStorage(Context aContext,
                                                   int requiredSpaceinMB) {
        boolean spaceOnCurrentStorage = false;
        String selectedStorage = AppPreferences.getExternalStorageUri(aContext);
        if (selectedStorage != null) {
            String currentStorage = AppPreferences.getSavedSettingString(aContext);
            if (currentStorage.equalsIgnoreCase(selectedStorage)) {
                LOG.info("Current path is External. So checking for internal storage at index 0.");
                currentStorage = getStoragePaths(aContext).get(0);
                spaceOnCurrentStorage = hasSpaceOnStorage(aContext, currentStorage, requiredSpaceinMB);
            } else {
                spaceOnCurrentStorage = hasSpaceOnStorage(aContext, selectedStorage, requiredSpaceinMB);
            }
        }
        return spaceOnCurrentStorage;
    }

    /**
     * A path that names the real folder but not the cache folder has its real folder deleted first
     * and is rewritten to the cache name. For example, "/x/files/v1" is deleted, becomes
     * "/x/cache1/v1" and is then renamed back to "/x/files/v1". Both version branches perform the
     * same rename, and the renameTo result is not read, so the return value is always true.
     */
    public static boolean moveToRealDir(String path, Context context) {
        boolean result = true;

        if (!path.contains(VD_CACHE.getName())
                && path.contains(VD_REAL.getName())) {
            StorageUtils.deleteFolder(context, path);

            path = path.replace(VD_REAL.getName(), VD_CACHE.getName());
        }

        File src = new File(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            result = renameToRealDir(path, context);
        } else {
            String destPath = path.replace(VD_CACHE.getName(), VD_REAL.getName());
            File dest = new File(destPath);
            // mkdirs creates the destination directory and its parents before the rename.
            dest.mkdirs();
            LOG.info(src.getAbsolutePath() + "\r\n" + dest.getAbsolutePath());
            src.renameTo(dest);
        }

        return result;
    }

    private static boolean renameToRealDir(String path, Context context) {
        boolean result = true;

        File src = new File(path);
        String destPath = path.replace(VD_CACHE.getName(), VD_REAL.getName());
        File dest = new File(destPath);
        dest.mkdirs();
        LOG.info(src.getAbsolutePath() + "\r\n" + dest.getAbsolutePath());
        src.renameTo(dest);

        return result;
    }

    /**
     * A null saved path falls back to the first entry from getStoragePaths. The real folder name
     * is then replaced by the requested type in both the current and selected paths. Because the
     * same replacement is applied to both, the equality test in openOutputStreamAt still matches.
     */
    public static OutputStream openOutputStream2(
            Context context,
            String folder,
            String videoId,
            VideoDirType videoDirType,
            boolean forceInternal) throws IOException {

        String currentPath = AppPreferences.getSavedSettingString(context);
        String selectedStorage = AppPreferences.getExternalStorageUri(context);

        if (currentPath == null) {
            List<String> storagePaths = getStoragePaths(context);
            currentPath = storagePaths.get(0);
        }

        if (currentPath != null) {
            currentPath = currentPath.replace(VD_REAL.getName(),
                    videoDirType.getName());
        }

        if (selectedStorage != null) {
            selectedStorage = selectedStorage.replace(VD_REAL.getName(), videoDirType.getName());
        }

        return openOutputStreamAt(context, folder, videoId, currentPath, selectedStorage);
    }

    /**
     * Only when the current path equals the selected external path (ignoring case) on API 20 or
     * later is the document-tree stream used. Every other case opens a FileOutputStream under
     * currentPath/SadakPlay/folder/videoId. The document branch can return null.
     */
    private static OutputStream openOutputStreamAt(Context context,
                                                   String folder,
                                                   String videoId,
                                                   String currentPath,
                                                   String selectedStorage) throws IOException {
        OutputStream fos = null;
        if (currentPath == null) {
            List<String> storagePaths = getStoragePaths(context);
            currentPath = storagePaths.get(0);
            fos = openFileStream(context,
                    currentPath + File.separator + "SadakPlay",
                    folder,
                    videoId);
        } else {
            if (selectedStorage != null) {
                if (currentPath.equalsIgnoreCase(selectedStorage)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        fos = openDocumentStream(context,
                                currentPath + File.separator + "SadakPlay",
                                folder,
                                videoId);
                    } else {
                        fos = openFileStream(context,
                                currentPath + File.separator + "SadakPlay",
                                folder,
                                videoId);
                    }
                } else {
                    fos = openFileStream(context,
                            currentPath + File.separator + "SadakPlay",
                            folder,
                            videoId);
                }
            } else {
                fos = openFileStream(context,
                        currentPath + File.separator + "SadakPlay",
                        folder,
                        videoId);
            }
        }
        return fos;
    }

    /**
     * Walks down from the stored SD-card tree root. It starts at the first segment named "Android"
     * because the tree root stands for the volume root. For "/storage/sdcard1/Android/data/p", the
     * walk goes Android, data, p. Returns null if no tree URI is stored or any segment is not
     * found. The listFiles call only feeds the log.
     */
    public static DocumentFile findDocumentFile(String path, Context aContext) {
        String uri = AppPreferences.getSdCardUri(aContext);
        if (uri != null) {
            DocumentFile file = DocumentFile.fromTreeUri(aContext, Uri.parse(uri));
            String[] split = path.split("\\/");
            LOG.info("getDocumentFileinlollipop, Path: " + path + " Array Length: " + split.length);
            int startIndex = 0;
            for (int i = 0; i < split.length; i++) {
                if (split[i].equalsIgnoreCase("Android")) {
                    startIndex = i;
                    break;
                }
            }

            for (int i = startIndex; i < split.length; i++) {
                DocumentFile file1 = file.findFile(split[i]);
                if (file1 != null) {
                    file = file1;
                } else {
                    DocumentFile[] listFiles = file.listFiles();
                    LOG.info("Document files: " + listFiles.length);
                    return null;
                }
            }
            return file;
        } else {
            LOG.info("getDocumentFileinlollipop, Path: " + path + " Not found!");
            return null;
        }
    }

    public static DocumentFile createDocumentFile(String path, Context aContext) {
        if (path == null) {
            return null;
        }

        DocumentFile file = DocumentFile.fromTreeUri(aContext, Uri.parse(AppPreferences.getSdCardUri(aContext)));
        File realFile = new File(path);
        String[] split = path.split("\\/");
        int len = realFile.isDirectory() ? split.length - 1 : split.length - 2;
        LOG.info("Path: " + path + " Loop value: " + len + " Array Length: " + split.length);
        for (int i = 3; i <= len; i++) {
            DocumentFile file1 = file.findFile(split[i]);
            if (file1 != null) {
                file = file1;
            } else {
                file = file.createDirectory(split[i]);
            }
        }

        if (!realFile.isDirectory()) {
            if (file != null) {
                file = file.createFile("*/*", realFile.getName());
            }
        }

        return file;
    }


    /**
     * Mode "wa" opens the document for write-append, so a resumed download adds to existing bytes.
     * FileNotFoundException is logged and null is returned.
     */
    private static OutputStream openDocumentStream(Context context, String path, String folder, String name) {
        DocumentFile file = createDocumentFile(path + File.separator + folder + File.separator + name, context);

        if (file != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri documentUri = file.getUri();
                OutputStream outputStream = contentResolver.openOutputStream(documentUri, "wa");
                return outputStream;
            } catch (FileNotFoundException fnfe) {
                LOG.error(fnfe.getMessage());
            }
        }
        return null;
    }

    /**
     * The true flag opens in append mode, so existing content is kept and writes extend it.
     */
    private static OutputStream openFileStream(Context context,
                                               String path,
                                               String folder,
                                               String name) throws IOException {
        StorageUtils.logExternalDirs(context);
        LOG.info("Going for " + path + " " + folder + " " + name);
        File file = ensureFile(path + File.separator + folder + File.separator + name);
        OutputStream outputStream = new FileOutputStream(file, true);
        LOG.info("Out put stream: " + outputStream);
        return outputStream;
    }

    public static File ensureFile(String path) throws IOException {
        // extract directories from path
        String fileName = StorageUtils.encodeFileName(path);
        // The directory part is the path with the decoded file name removed.
        String dirPath = path.replace(URLDecoder.decode(fileName), "");
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        } else if (file.isDirectory()) {
            file.delete();
            file.createNewFile();
        }
        return file;
    }

    /**
     * For example, "/Android/data/<package>/files"; appended to each volume root in
     * getStoragePaths.
     */
    public static String getAppExternalPath(Context context) {
        return "/Android/data/" + context.getPackageName() +
                "/" + VD_REAL.getName();
    }

    /**
     * Each call rewrites storage preferences. With two or more volumes, entry 1 is recorded as
     * external. With one, entry 0 is saved as the current path if none is saved yet; with none,
     * entry 0 is saved as the current path. Returns null if
     * StorageUtils.getStoragePath() returns null. Any exception gives the single entry "/sdcard" +
     * the app suffix and is reported.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> storagePaths = null;
        try {
            String path = StorageUtils.getStoragePath();
            if (path != null) {
                File pathDir = new File(path);
                // Scans the children of the storage root, skipping "emulated".
                File[] paths = pathDir.listFiles();
                List<String> externalPaths = new ArrayList<String>();
                for (File aPath: paths) {
                    if (!aPath.getName().equalsIgnoreCase("emulated")) {
                        File[] absPath = aPath.listFiles();

                        if (absPath != null && absPath.length > 0) {
                            // A child with exactly one entry contributes that entry's path as the
                            // volume. A child with several entries contributes its own path. Empty
                            // or unreadable children are skipped.
                            if (absPath.length == 1) {
                                File realPath = absPath[0];
                                File[] list = realPath.listFiles();
                                externalPaths.add(realPath.getAbsolutePath());
                            } else {
                                externalPaths.add(aPath.getAbsolutePath());
                            }
                        }
                    }
                }

                // With more than two candidates, only those whose lowercased path contains "sd" or
                // "disk" are kept.
                if (externalPaths.size() > 2) {
                    List<String> filterExternalPaths = new ArrayList<String>();
                    for (String str : externalPaths) {
                        String caseInsPath = str.toLowerCase();
                        if (caseInsPath.contains("sd") || caseInsPath.contains("disk")) {
                            filterExternalPaths.add(str);
                        }
                    }
                    externalPaths = filterExternalPaths;
                }

                storagePaths = new ArrayList<String>();
                for (String aPath: externalPaths) {
                    // Volumes reporting 0 free bytes, including those where StatFs fails, are
                    // dropped.
                    if (hasAvailableSpace(aPath)) {
                        storagePaths.add(aPath);
                    }
                }

                LOG.info("Size of storage path: " + storagePaths.size());

                // Only the first two volumes are used. For "/storage/sdcard0", split[2] is
                // "sdcard0". The one named sdcard or sdcard0 goes to index 0. If neither matches,
                // the found order is kept.
                if (storagePaths.size() > 1) {
                    String firstPath = storagePaths.get(0);
                    String secondPath = storagePaths.get(1);
                    String[] firstSplit = firstPath.split("\\/");
                    String[] secondSplit = secondPath.split("\\/");
                    storagePaths.clear();

                    if (firstSplit[2].equalsIgnoreCase("sdcard0") || firstSplit[2].equalsIgnoreCase
                            ("sdcard")) {
                        storagePaths.add(0, firstPath + getAppExternalPath(context));
                        storagePaths.add(1, secondPath + getAppExternalPath(context));
                    } else if (secondSplit[2].equalsIgnoreCase("sdcard0") || secondSplit[2].equalsIgnoreCase
                            ("sdcard")) {
                        storagePaths.add(0, secondPath + getAppExternalPath(context));
                        storagePaths.add(1, firstPath + getAppExternalPath(context));
                    } else {
                        storagePaths.add(0, firstPath + getAppExternalPath(context));
                        storagePaths.add(1, secondPath + getAppExternalPath(context));
                    }

                    LOG.info("Storage path is: " + storagePaths.get(1));
                    // Whichever volume ends up at index 1 is recorded as the external storage.
                    AppPreferences.setExternalStorageUri(context, storagePaths.get(1));
                } else if (storagePaths.size() == 1) {
                    String defaultPath = storagePaths.get(0);
                    defaultPath += getAppExternalPath(context);
                    storagePaths.clear();
                    // On API 23 and up, the single volume found is treated as the SD card, and
                    // primary storage is placed at index 0. Below 23 it is the only entry and no
                    // external path is kept.
                    if (AppHelper.isSdkAtLeast23()) {
                        // Set Path to main memory (Zero Position)
                        File internalDir = getInternalStorageDir();
                        LOG.info("Absoulte internal path: "
                                + internalDir.getAbsolutePath());
                        storagePaths.add(internalDir.getAbsolutePath() + getAppExternalPath(context));
                        // Make Sdcard path as default path
                        storagePaths.add(defaultPath);
                        AppPreferences.setExternalStorageUri(context, defaultPath);
                    } else {
                        storagePaths.add(defaultPath);
                        AppPreferences.setExternalStorageUri(context, null);
                    }
                    // The current path is saved only when none exists yet, so a user choice
                    // survives the rescan.
                    if (AppPreferences.getSavedSettingString(context) == null)
                        AppPreferences.setSavedSettingString(context, storagePaths.get(0));
                } else {
                    File internalDir = getInternalStorageDir();
                    String internalPath = internalDir.getAbsolutePath();
                    internalPath += getAppExternalPath(context);
                    storagePaths.clear();
                    storagePaths.add(internalPath);
                    // With no usable volume, primary storage becomes the only entry and overwrites
                    // the saved current path.
                    AppPreferences.setSavedSettingString(context, storagePaths.get(0));
                }
            }

        } catch (Exception e) {
            LOG.error("error in getstoragePaths: " + (e != null ? e.getMessage() : null));
            CrashReporter.reportException(context, e);
            // The double-brace initializer builds a one-entry list.
            storagePaths = new ArrayList<String>() {{
                this.add("/sdcard" + getAppExternalPath(context));
            }};
        }
        return storagePaths;
    }

    private static boolean hasAvailableSpace(String aPath) {
        long availableSpace = getAvailableSpace(new File(aPath));
        return availableSpace > 0;
    }

    /**
     * Returns false with no external path, a null filePath, a filePath outside the external volume
     * root, or an API below 20. Otherwise, when a tree URI is stored and a probe directory can be
     * created in the SD tree, the probe is deleted and false is returned. In the remaining cases
     * the result is true, unless isWriteTest is set and the current path differs from the external
     * path.
     */
    public static boolean canWriteToPath(Context context, String filePath, boolean isWriteTest) {

        boolean result = true;
        String sdCardUri = AppPreferences.getSdCardUri(context);
        String external = AppPreferences.getExternalStorageUri(context);
        String currentPath = AppPreferences.getSavedSettingString(context);


        LOG.info("Filepath: " + filePath + " external path: " + external + " CurrentPath: " + currentPath);

        if (external == null) {
            result = false;
        } else if (filePath == null) {
            result = false;
        } else {
            String[] split = external.split("\\/");
            String sdCardPath = File.separator + split[1] + File.separator + split[2];
            if (external == null || !filePath.contains(sdCardPath)) {
                result = false;
            } else {
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.KITKAT_WATCH) {

                    if (sdCardUri != null) {
                        Uri sdCardTreeUri = Uri.parse(sdCardUri);
                        DocumentFile documentFile = DocumentFile.
                                fromTreeUri(context, sdCardTreeUri);

                        LOG.info("Document URI: " + documentFile.getUri());

                        DocumentFile writePermissionTest = documentFile.createDirectory("sadakplay345678123");
                        if (writePermissionTest != null) {
                            writePermissionTest.delete();
                            result = false;
                        } else {
                            if (isWriteTest && !currentPath.equalsIgnoreCase(external)) {
                                result = false;
                            }
                        }

                    } else {
                        if (isWriteTest && !currentPath.equalsIgnoreCase(external)) {
                            result = false;
                        }
                    }


                } else {
                    result = false;
                }
            }

        }
        return result;
    }

    /**
     * Saves the external path as current. If current is already external, it saves index 0 from
     * getStoragePaths instead, so repeated calls switch back. Returns false only when no external
     * path is recorded.
     */
    public static boolean selectDefaultStorage(Context context) {
        String extStorage = AppPreferences.getExternalStorageUri(context);
        boolean result = false;
        if (extStorage == null) {
            result = false;
        } else {
            String currStor = AppPreferences.getSavedSettingString(context);
            if (currStor.equalsIgnoreCase(extStorage)) {
                List<String> paths = getStoragePaths(context);
                extStorage = paths.get(0);
            }

            if (extStorage == null) {
                result = false;
            } else {
                AppPreferences.setSavedSettingString(context, extStorage);
                result = true;
            }
        }
        return result;
    }

    /**
     * Depth-first search that stops descending at the first directory containing an "Android"
     * child and records that directory. Plain files list as null and end the recursion.
     */
    public static void collectAndroidDirs(File startDir) {

        if (startDir != null) {
            File systemPath = new File(startDir.getAbsolutePath() + "/Android");
            if (systemPath.exists()) {
                LOG.info("Found Android path: " + startDir.getAbsolutePath());
                foundAndroidPaths.add(startDir.getAbsolutePath());
            } else {
                File[] listFiles = startDir.listFiles();
                if (listFiles != null) {
                    for (File aFile : listFiles) {
                        collectAndroidDirs(aFile);
                    }
                }
            }
        }
    }

    /**
     * mkdir creates only the last level, so each nested getter calls its parent getter first. That
     * chain builds "<storage>/SadakPlay/images/notifications" one level at a time.
     */
    public static String getSadakPlayDir() {
        String path = getBaseStorageDir() + File.separator + "SadakPlay";
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }
        return path;
    }

    public static String getApksDir() {
        String path = getSadakPlayDir() + File.separator + "apks";
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }
        return path;
    }

    public static String getImagesDir() {
        String path = getSadakPlayDir() + File.separator + "images";
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }
        return path;
    }

    public static String getNotificationsDir() {
        String path = getImagesDir() + File.separator + "notifications";
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }
        return path;
    }

    /**
     * Works only for a FileOutputStream and a positive position, otherwise returns false.
     * force(false) writes buffered content out before the size is read. The position is clamped to
     * the file size, so seeking to 5000 in a 3000-byte file lands at 3000.
     */
    public static boolean seekTo(OutputStream out, long seekPosition) {
        if (out instanceof FileOutputStream) {
            if (seekPosition > 0) {
                try {
                    ((FileOutputStream) out).getChannel().force(false);
                    LOG.info("DownloadManager Position before seek " + ((FileOutputStream) out).getChannel().position());
                    long firstStageSeek = ((FileOutputStream) out).getChannel().size();
                    if (seekPosition > firstStageSeek) {
                        seekPosition = firstStageSeek;
                    }
                    LOG.info("DownloadManagerPosition Size before " + firstStageSeek);
                    ((FileOutputStream) out).getChannel().position(seekPosition);
                    LOG.info("DownloadManagerPosition " + seekPosition + " to " + ((FileOutputStream) out).getChannel().position());
                    ((FileOutputStream) out).getChannel().force(false);
                    return true;
                } catch (IOException e) {
                    LOG.error("DownloadManagerError: for seek " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Moves to the current file size and returns the resulting position. Returns 0 for other
     * stream types or on IOException.
     */
    public static long seekToEnd(OutputStream out) {
        long seekPosition = 0;
        if (out instanceof FileOutputStream) {
            try {
                ((FileOutputStream) out).getChannel().force(false);
                long fileSize = ((FileOutputStream) out).getChannel().size();
                LOG.info("Seek size " + fileSize);
                ((FileOutputStream) out).getChannel().position(fileSize);
                ((FileOutputStream) out).getChannel().force(false);
                seekPosition = ((FileOutputStream) out).getChannel().position();
            } catch (IOException e) {
                LOG.error("Seek: for seek " + e.getMessage());
            }
        }
        return seekPosition;
    }

}
