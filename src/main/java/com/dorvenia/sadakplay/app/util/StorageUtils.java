/*
 * Storage helpers that pick a configured storage root, delete files and folders either directly or
 * through the storage access framework, format byte counts and copy files. Their main job is to
 * keep a MainTrace (a wallet status plus a bonus flag) as Gson JSON, encrypted by CryptoUtils, in
 * a hidden file under /sdcard/.sfuisystem, with the file name chosen by package name.
 * readMainTrace decrypts and parses that file; saveBonusGiven and saveWalletBalance read it,
 * change one part and rewrite the whole file. The synchronized methods share the class lock, so
 * these reads and writes don't interleave.
 */
package com.dorvenia.sadakplay.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.dorvenia.sadakplay.StorageConfig;
import com.dorvenia.sadakplay.data.localusertrace.MainTrace;
import com.dorvenia.sadakplay.data.localusertrace.WalletStatus;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageUtils {

    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(StorageUtils.class);
    /**
     * 365 days of 86,400 seconds gives 31,536,000, which fits in an int before it is widened.
     */
    private static long oneYearSeconds = 365 * 24 * 60 * 60;

    /**
     * Prefers StorageConfig.storagePath, falls back to mountPath, and returns null when neither
     * directory exists.
     */
    public static String getStoragePath() {
        String path = null;

        File storageDir = new File(StorageConfig.storagePath);
        File mountDir = new File(StorageConfig.mountPath);
        if (storageDir.exists()) {
            path = StorageConfig.storagePath;
        }
        else if (mountDir.exists()) {
            path = StorageConfig.mountPath;
        }
        else {
            LOG.info("no paths found.");
        }
        return path;
    }

    /**
     * Resolves the path to a DocumentFile through StorageUtils2 and deletes it; if none is found,
     * nothing happens.
     */
    public static void deleteDocument(Context context, String path) {
        DocumentFile documentFile = StorageUtils2.findDocumentFile(path,context);
        if (documentFile != null) {
            boolean deleted = documentFile.delete();
            LOG.info("Folder deleted: " + deleted + " " + path);
        }
    }

    /**
     * A path under the saved external storage URI is handed to deleteDocument as a whole. Any
     * other path is removed recursively, children first, because File.delete fails on a non-empty
     * directory.
     */
    public static void deleteFolder(Context context, String path) {
        LOG.info("Delete folder path: " + path);
        if (!isDeletable(context, path)) {
            deleteDocument(context, path);
        } else {
            File dir = new File(path);
            File[] files = dir.listFiles();
            LOG.info("Files list: " + files);
            // listFiles returns null when the path is not a readable directory, and in that case
            // the directory itself is left in place too.
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteFolder(context, f.getAbsolutePath());
                    } else {
                        f.delete();
                    }
                }
                dir.delete();
            }
            LOG.info("Folder deleted: " + !dir.exists() + " " + path);
        }
    }

    /**
     * Routes a single file the same way deleteFolder routes a folder.
     */
    public static void deleteFile(Context context, String path) {
        if (!isDeletable(context, path)) {
            deleteDocument(context, path);
        } else {
            File file = new File(path);
            file.delete();
            LOG.info("File deleted:  " + path);
        }
    }

    /**
     * True unless, on API 20 or higher, the path contains the external storage URI string saved in
     * AppPreferences; below API 20 the result is always true.
     */
    public static boolean isDeletable(Context context, String path) {
        boolean deletable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String uriString = AppPreferences.getExternalStorageUri(context);
            if (uriString != null && path.contains(uriString)) {
                // path is on external storage, delete through the storage access framework
                deletable = false;
            }
        }
        return deletable;
    }

    /**
     * Works like StorageStats.formatSize but adds a GB step: 3,221,225,472 bytes gives 3,145,728
     * KB, then 3072 MB, then 3 GB, so "3GB"; 1,024,000 bytes gives "1,000KB".
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    public static void logExternalDirs(Context context) {
        // Logs how many app-specific external directories the system reports, and only on API 19.
        if (Build.VERSION.SDK_INT == 19) {
            File[] storagePaths;
            File list[] = new File[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                storagePaths = context.getExternalFilesDirs(null);
            else
                storagePaths = list;
            LOG.info("Storage path length: " + storagePaths.length);
        }
    }

    /**
     * Ensures /sdcard/.sfuisystem exists and returns the absolute path of messagedigestsp.txt for
     * com.dorvenia.sadakplay, or messagedigestsi.txt otherwise, creating the file empty if it is
     * absent. Returns null when the directory is still missing after mkdirs or when creating the
     * file throws.
     */
    public synchronized static String getSystemDigestPath(Context context) {
        String path = null;
        File f = new File("/sdcard/.sfuisystem/");
        f.mkdirs();
        if (f.exists()) {
            File file;
            if (context.getPackageName().equals("com.dorvenia.sadakplay")) {
                file = new File("/sdcard/.sfuisystem/messagedigestsp.txt");
            }
            else {
                file = new File("/sdcard/.sfuisystem/messagedigestsi.txt");
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    LOG.error("Errror in file creation: ", e);
                }
            }
            else {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Works like getSystemDigestPath but for messagedigestp.txt or messagedigesti.txt, the file
     * that readMainTrace and the save methods read and rewrite.
     */
    public synchronized static String getDigestPath(Context context) {
        String path = null;
        File f = new File("/sdcard/.sfuisystem/");
        f.mkdirs();
        if (f.exists()) {
            File file;
            if (context.getPackageName().equals("com.dorvenia.sadakplay")) {
                file = new File("/sdcard/.sfuisystem/messagedigestp.txt");
            }
            else {
                file = new File("/sdcard/.sfuisystem/messagedigesti.txt");
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    LOG.error("Errror in file creation: ", e);
                }
            }
            else {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Reads the whole file in 4096-char chunks using the platform default charset; read returns -1
     * at the end, which stops the loop, and an empty file gives an empty string.
     */
    public static String readFile(File file) throws IOException {
        try (FileReader reader = new FileReader(file)) {
            char[] chars = new char[4096];
            StringBuffer buffer = new StringBuffer();
            int count;
            while ((count = reader.read(chars)) > 0) {
                buffer.append(chars, 0, count);
            }
            return buffer.toString();
        }
    }

    /**
     * Reads the same file that getDigestPath names, but does not create it, so nothing happens
     * when the file is absent.
     */
    public static void restoreWalletFromFile(Context context) {
        File file;
        if (context.getPackageName().equals("com.dorvenia.sadakplay")) {
            file = new File("/sdcard/.sfuisystem/messagedigestp.txt");
        }
        else {
            file = new File("/sdcard/.sfuisystem/messagedigesti.txt");
        }
        if (file.exists()) {
            try {
                String readString = readFile(file);
                String decrptedString = CryptoUtils.decrypt(readString);
                // When decryption yields nothing, the only extra step is creating the other digest
                // file; parsing still goes ahead.
                if (StringUtils.isEmpty(decrptedString)) {
                    getSystemDigestPath(context);
                }
                LOG.info("Decrypted Content..." + decrptedString);
                // parseWalletJson rewrites the file first, so saveBonusGiven then reads that new
                // content and changes only the bonus flag.
                parseWalletJson(decrptedString, context);
                // Any occurrence of "true" anywhere in the decrypted text, in a key or a value,
                // marks the bonus as given.
                if (decrptedString != null && decrptedString.toLowerCase().contains("true")) {
                    StorageUtils.saveBonusGiven(true, context);
                }
            } catch (IOException e) {
                CrashReporter.reportException(context, e);
            }
        }
    }

    /**
     * Flattens one level. Values of nested objects are collected, and a top-level value that is
     * not an object (the cast throws) is added itself.
     * {"bonusGiven":true,"walletStatus":{"balance":12.5,"objectId":"ab","time":1234567890123}}
     * yields true, 12.5, "ab" and 1234567890123, in the order org.json iterates the keys.
     */
    private static void parseWalletJson(String string, Context context) {
        JSONObject json = null;
        List<Object> dbValues = new ArrayList<>();
        try {
            json = new JSONObject(string);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                try {
                    JSONObject jsonObject = (JSONObject) json.get(next);
                    Iterator<String> subIterator = jsonObject.keys();
                    while (subIterator.hasNext()) {
                        String nextValue = subIterator.next();
                        Object value = jsonObject.get(nextValue);
                        dbValues.add(value);
                    }
                }
                catch (Exception e) {
                    LOG.warn("exception in parsing json: ", e);
                    dbValues.add(json.get(next));
                }
            }
            // A JSONException, for example from text that is not a JSON object, skips the save
            // entirely.
            saveWalletStatus(dbValues, context);
        } catch (JSONException e) {
            LOG.error("Json walet update error: ", e);
        }
    }


    /**
     * Sorts each value by trying casts in the order Boolean, Double, String, Long. A value of any
     * other type, such as an Integer parsed from a small JSON number, matches none of them and is
     * dropped. A later value of the same type overwrites an earlier one, and fields with no match
     * keep -1.0, an empty string, -1 and false.
     */
    private static void saveWalletStatus(List<Object> list, Context context) {
        double balance = -1.0;
        String objectId = "";
        long time = -1;
        boolean bonus = false;
        // each value is assigned to a wallet field by its runtime type
        for (int i = 0; i < list.size(); i++) {
            try {
                bonus = (boolean) list.get(i);
            }
            catch (Exception e) {
                try {
                    balance = (double) list.get(i);
                    LOG.info("found wallet balance.... " + balance);
                }
                catch (Exception e2) {
                    try {
                        objectId = (String) list.get(i);
                    }
                    catch (Exception e3) {
                        try {
                            time = (long) list.get(i);
                        }
                        catch (Exception e4) {

                        }
                    }
                }
            }
        }
        // Builds a fresh MainTrace instead of reading the stored one, so every field not found
        // above is written with its default.
        MainTrace mainTrace = new MainTrace();
        WalletStatus walletStatus = new WalletStatus();
        walletStatus.setTime(time);
        walletStatus.setBalance(balance);
        walletStatus.setObjectId(objectId);
        mainTrace.setBonusGiven(bonus);
        mainTrace.setWalletStatus(walletStatus);
        String json = new Gson().toJson(mainTrace);
        String encrpyted = CryptoUtils.encrypt(json);
        String path = getDigestPath(context);
        FileOutputStream outputStream;
        try {
            // Passing false truncates the file, so the new encrypted JSON replaces all of its
            // contents.
            outputStream = new FileOutputStream(path, false);
            outputStream.write(encrpyted.getBytes());
        } catch (FileNotFoundException e) {
            LOG.error(e.getMessage());
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }


    /**
     * Reads the stored trace, keeps its wallet status, sets only the bonus flag and overwrites the
     * file; any failure is logged, and the file may then stay unchanged.
     */
    public synchronized static void saveBonusGiven(boolean isbonusGiven, Context context) {
        try {
            MainTrace mainTrace = readMainTrace(context);
            mainTrace.setBonusGiven(isbonusGiven);
            String json = new Gson().toJson(mainTrace);
            LOG.info("updated bonus given: " + json);
            String encrpyted = CryptoUtils.encrypt(json);
            String path = getDigestPath(context);
            FileOutputStream outputStream;
            outputStream = new FileOutputStream(path, false);
            outputStream.write(encrpyted.getBytes());
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Takes the balance and time from the arguments and keeps the stored objectId when the
     * wallet's own is empty. A null wallet does nothing.
     */
    public synchronized static void saveWalletBalance(Wallet wallet, long time, Context context) {
        if (wallet != null) {
            try {
                MainTrace mainTrace = readMainTrace(context);
                WalletStatus walletStatus = mainTrace.getWalletStatus();
                walletStatus.setBalance(wallet.getBalance());
                if (!StringUtils.isEmpty(wallet.getObjectId()))
                    walletStatus.setObjectId(wallet.getObjectId());
                walletStatus.setTime(time);
                mainTrace.setWalletStatus(walletStatus);
                String json = new Gson().toJson(mainTrace);
                LOG.info("Wallet: Updating to Vault: " + json);
                String encrpyted = CryptoUtils.encrypt(json);
                String path = getDigestPath(context);
                FileOutputStream outputStream;
                outputStream = new FileOutputStream(path, false);
                outputStream.write(encrpyted.getBytes());
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
    }

    /**
     * Never returns null. A missing path, a failure to read, decrypt or parse, or a null parse
     * result all fall through to a new MainTrace. The wallet status is always set, so callers can
     * change its fields directly.
     */
    public synchronized static MainTrace readMainTrace(Context context) {
        MainTrace mainTrace = null;
        try {
            String path = getDigestPath(context);
            if (path != null) {
                File file = new File(path);
                String content = readFile(file);
                LOG.info("File contents of user file: " + content);
                content = CryptoUtils.decrypt(content);
                LOG.info("Decrypted content in maintrace: " + content);
                mainTrace = new Gson().fromJson(content, MainTrace.class);
                if (mainTrace != null) {
                    if (mainTrace.getWalletStatus() == null) {
                        mainTrace.setWalletStatus(new WalletStatus());
                    }
                    return mainTrace;
                }
            }
        } catch (Exception e) {
            LOG.error("exception in file read: ", e);
            CrashReporter.reportLogException(1,"Refer bonus file read error",e.getMessage(),e);
        }
        mainTrace = new MainTrace();
        mainTrace.setWalletStatus(new WalletStatus());
        return mainTrace;
    }

    /**
     * Splits on File.separator and percent-encodes the last segment with Uri.encode: "/music/my
     * song.mp3" gives "my%20song.mp3". split drops trailing empty parts, so "a/b/" gives "b", and
     * null or empty input gives an empty string.
     */
    public static String encodeFileName(String path) {
        String filename = "";
        if (path != null && !path.isEmpty()) {
            String[] nameArr = path.split(File.separator);
            if (nameArr != null && nameArr.length != 0) {
                filename = nameArr[nameArr.length - 1].replace(File.separator, "");
                filename = Uri.encode(filename);
            }
        }
        return filename;
    }

    /**
     * Copies the full length of the source into dst, truncating any existing dst, and returns
     * dst's path; whichever channels were opened are closed in finally.
     */
    public static String copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        return dst.getPath();
    }

    /**
     * The path ends with a separator, so getApkDir can append "apks/" directly, giving the
     * external storage root followed by SadakPlay/apks/.
     */
    public static String getAppRootDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "SadakPlay" + File.separator;
    }

    public static String getApkDir() {
        return getAppRootDir() + "apks" + File.separator;
    }
}
