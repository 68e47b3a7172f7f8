/*
 * Asks the user to grant write access to an SD card and checks the grant. The dialog's Continue
 * button opens the system folder picker with startActivityForResult, so mContext must be an
 * Activity whose onActivityResult forwards here. A picked folder is accepted only if it is a
 * volume root and a probe file written through it can be found under
 * StorageUtils.getStoragePath(). The permission is then made persistent, the URI is stored in
 * AppPreferences and any waiting listener is told once.
 */
package com.dorvenia.sadakplay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

public class StoragePermissionHelper {
    public static Logger LOG = LoggerFactory.getLogger(StoragePermissionHelper.class);

    /**
     * This request code is matched in onActivityResult; it is static, so all instances share it.
     */
    public static int requestCode = 142;

    Context mContext;
    boolean pickerOpened;

    public StoragePermissionHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Told once the tree picked after showAuthorizeDialog passes the write test.
     */
    public interface StoragePermissionListener {
        void onPermissionRequestSuccess();
    }

    StoragePermissionListener permissionListener;

    /**
     * The same dialog; the listener is called from onActivityResult when access is granted, and
     * dropped when the user cancels.
     */
    public void showAuthorizeDialog(StoragePermissionListener listener) {
        permissionListener = listener;
        showAuthorizeDialog(new AuthorizeCallback() {
            @Override
            public void onDenied() {
                permissionListener = null;
            }
        });
    }

    /**
     * Continue opens the picker without calling the callback, while Cancel dismisses the dialog
     * and calls onDenied. Because the dialog is not cancelable, neither back nor an outside tap
     * can close it.
     */
    public void showAuthorizeDialog(final AuthorizeCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Authorize SD Card");
        builder.setMessage("SD card access required to continue. Follow below steps:" +
                "\n\n1. Click 'Show SD card' from top menu" +
                "\n\n2. Choose SD Card from side menu" +
                "\n\n3. Tap on 'Select SD card' at the bottom");


        builder.setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openDocumentTree();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                callback.onDenied();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Needs mContext to be an Activity, because the picker is started through it and its result
     * comes back to that Activity's onActivityResult.
     */
    final void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true only for this request code with RESULT_OK and a tree that passes
     * isValidTreeUri. Any other request code returns false with nothing done, so the caller can
     * route it elsewhere.
     */
    public boolean onActivityResult(int requestCodeRecieved, int result, Intent data) {
        if (requestCodeRecieved == requestCode) {
            LOG.info("on activity result received");
            if (result == Activity.RESULT_OK) {
                LOG.info("on activity result success: " + data);

                Uri treeUri = data.getData();
                LOG.info("Tree uri: " + treeUri + " " + treeUri.getPath());
                if (isValidTreeUri(treeUri)) {
                    int takeFlags = data.getFlags();
                    // Only the read and write grant bits of the returned intent are kept, as those
                    // are the flags takePersistableUriPermission accepts.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    LOG.info("Flags with " + takeFlags);
                    mContext.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    saveTreeUri(treeUri);
                    if (permissionListener != null) {
                        // The listener is cleared before it runs, so it fires once, and a new
                        // listener set inside onPermissionRequestSuccess is not lost.
                        StoragePermissionListener listener = permissionListener;
                        permissionListener = null;
                        listener.onPermissionRequestSuccess();
                    }
                    return true;
                } else {
                    AppHelper.showLongToast(mContext.getApplicationContext(), "Authorize other storage to access");
                }
            } else {
                AppHelper.showLongToast(mContext.getApplicationContext(), "Authorize SDcard to access");
            }
        }
        return false;
    }

    /**
     * The decoded path is split on colons, and split drops trailing empty strings. A volume root
     * such as "/tree/ABCD-1234:" gives one piece and goes on to the write test, while a subfolder
     * such as "/tree/ABCD-1234:DCIM" gives two and is rejected. The write test decides in both the
     * primary and the other branch.
     */
    public boolean isValidTreeUri(Uri treeUri) {
        String tempUri = treeUri.getPath();
        String temperar[] = tempUri.split("\\:");
        LOG.info("temperar: " + temperar);
        if (temperar.length == 1) {
            if (temperar[0].contains("primary")) {
                if (testWriteAccess(treeUri)) {
                    return true;
                }
            } else if (testWriteAccess(treeUri)) {
                return true;
            }
        }
        return false;
    }

    // Writes a probe file through the tree URI and checks where it shows up on the file system.
    public boolean testWriteAccess(Uri treeUri) {
        boolean flag = true;

        pickerOpened = true;
        String name = "dad345578990877.txt";
        String mimeType = "*/*";
        DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, treeUri);
        // The probe is created through the document provider under a fixed name, so it can then be
        // looked for by that name on the file system.
        DocumentFile newFile = pickedDir.createFile(mimeType, name);
        LOG.info("pickedDir: " + newFile);
        // A null result means the provider did not create the file, so there is nothing to delete.
        if (newFile == null)
            return false;
        if (hasFileOnExternalStorage(name) == false)
            flag = false;
        // The probe is deleted whether or not it was found.
        newFile.delete();
        return flag;
    }

    /**
     * Scans each folder under the storage path except one named "emulated" (compared
     * case-insensitively), and skips folders with no children. A folder with exactly one child is
     * searched inside that child, so a folder holding only "X" gives the candidate
     * "<folder>/X/<fileName>". A folder with several children is searched directly, and if several
     * folders match, the last one wins. The result is true only when the string from
     * AppPreferences.getExternalStorageUri contains the matched parent path. A null storage path,
     * no match or no stored string gives false.
     */
    public boolean hasFileOnExternalStorage(String fileName) {
        String deviceStorage = null;
        String path = StorageUtils.getStoragePath();
        if (path == null)
            return false;
        File f = new File(path);
        File[] files = f.listFiles();
        for (File inFile : files) {
            if (!inFile.getName().equalsIgnoreCase("emulated")) {
                File[] newfiles = inFile.listFiles();
                if (newfiles != null && newfiles.length > 0) {
                    if (newfiles.length == 1) {
                        File fil = newfiles[0];
                        String extraDir = fil.getAbsolutePath();
                        File newFil = new File(extraDir + "/" + fileName);
                        if (newFil.exists()) {
                            deviceStorage = newFil.getParentFile().getAbsolutePath();
                        }
                    } else {
                        File newFil = new File(inFile.getAbsolutePath() + "/" + fileName);
                        if (newFil.exists()) {
                            deviceStorage = newFil.getParentFile().getAbsolutePath();
                        }
                    }
                }
            }
        }
        String sdCardUri = AppPreferences.getExternalStorageUri(mContext);
        if (sdCardUri != null && deviceStorage != null && sdCardUri.contains(deviceStorage))
            return true;
        else
            return false;
    }
/**
 * Stores the URI of the tree's root document, as produced by DocumentFile.fromTreeUri, instead of
 * the raw tree URI.
 */
public void saveTreeUri(Uri treeUri) {
        LOG.info("URI path : " + Uri.parse(treeUri.toString()));
        DocumentFile df = DocumentFile.fromTreeUri(mContext, treeUri);
        AppPreferences.setSdCardUri(mContext, df.getUri().toString());
    }

}
