/*
 * Checks that choosing the SD card under My Downloads' manage-storage option ends with the saved
 * storage folder on that card. The phone's storage root is pointed at a temp folder that holds one
 * volume folder. A small documents provider serves that folder under the platform's
 * external-storage authority. The first choice needs a grant, so the test confirms the prompt,
 * answers the tree picker with a persistable grant for the volume root, chooses again and reopens
 * the dialog. The storage root is a static, which the after hook puts back.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.widget.RadioButton;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.StorageConfig;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Manage storage on My Downloads, with one SD card volume in a temp folder (a class of its own: its grant and storage root stay out of the other tab tests). */
@RunWith(RobolectricTestRunner.class)
public class StorageSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // manage storage: the SD card is granted through the folder picker, then chosen, and stays the storage folder
    @Test
    public void switchingToTheSdCardPutsTheStorageFolderOnIt() throws Exception {
        // the phone's storage root holds one SD card volume with room on it; the picker's provider serves it
        File storage = tmp.newFolder("storage");
        // The volume folder's name is also the document-id prefix the provider strips, so it must
        // match the tree URI's "ABCD-1234:" given below.
        SdCardProvider.root = new File(storage, "ABCD-1234");
        new File(SdCardProvider.root, "Android").mkdirs();
        new File(SdCardProvider.root, "DCIM").mkdirs();
        StorageConfig.storagePath = storage.getPath();
        // Registers 1000 blocks total, free and available for the path up to its third slash, so
        // the volume reports room. For "/tmp/junit42/storage" the first search finds the slash at
        // 4 and the second the one at 12, so the stats go to "/tmp/junit42". A path with fewer
        // than three slashes would make substring throw.
        ShadowStatFs.registerStats(storage.getPath().substring(0, storage.getPath().indexOf('/', 1 + storage.getPath().indexOf('/', 1))), 1000, 1000, 1000);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.externalstorage.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(SdCardProvider.class).create(info);
        // The app's files folder on the volume, which is the value the saved setting must hold at
        // the end.
        String sdFolder = SdCardProvider.root.getPath() + "/Android/data/" + app.getPackageName() + "/files";

        MyDownloadsFragmentTest.goOffline(app);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        ParseAwait.idleUntil(() -> MyDownloadsFragmentTest.downloadsTab(home) != null);
        // the SD card needs a grant first: the app opens the folder picker, the user picks the card, then chooses it again
        chooseSdCard(MyDownloadsFragmentTest.downloadsTab(home));
        // The first OK on the SD card raises a dialog, and its positive button is what leads to
        // the folder picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker's answer is a tree URI for the volume root with read, write and persistable
        // grants, delivered as the activity result.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(info.authority, "ABCD-1234:"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        chooseSdCard(MyDownloadsFragmentTest.downloadsTab(home));
        MyDownloadsFragmentTest.downloadsTab(home).getView().findViewById(R.id.manage_storage_txt).performClick();   // looking again keeps the choice
        assertEquals(sdFolder, AppPreferences.getSavedSettingString(app));
    }

    @After
    public void restoreStorageRoot() {
        // The storage path is static and outlives the test, so it is set back to "/storage" after
        // each test, including one that fails.
        StorageConfig.storagePath = "/storage";
    }

    /** On My Downloads: manage storage, the SD card, OK. */
    private static void chooseSdCard(MyDownloadsFragment downloads) {
        downloads.getView().findViewById(R.id.manage_storage_txt).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.external_storage_radio)).setChecked(true);
        dialog.findViewById(R.id.okay_button).performClick();
        // Idling runs whatever the okay click queued on the main looper before the caller reads
        // dialogs or intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SD card's documents as the external-storage provider serves them: ids "ABCD-1234:<path>" over a folder. */
    public static class SdCardProvider extends DocumentsProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * the provider is built, and the provider reads it from there.
         */
        static File root;

        private static File file(String id) {
            // Everything after the first colon is a path under root: "ABCD-1234:Android/data"
            // gives root/Android/data and "ABCD-1234:" gives root itself; an id with no colon is
            // taken whole.
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every query answers with an empty cursor of the requested columns.
         */
        @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(projection); }
        @Override public Cursor queryDocument(String id, String[] projection) { return new MatrixCursor(projection); }
        @Override public Cursor queryChildDocuments(String id, String[] projection, String sortOrder) { return new MatrixCursor(projection); }
        /**
         * Parenthood is a plain prefix test on the ids.
         */
        @Override public boolean isChildDocument(String parent, String id) { return id.startsWith(parent); }
        @Override public void deleteDocument(String id) { file(id).delete(); }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String createDocument(String parent, String mimeType, String name) throws FileNotFoundException {
            File created = new File(file(parent), name);
            boolean made;
            try {
                // A directory MIME type makes a folder and anything else makes an empty file; an
                // existing name, a missing parent or an IO error all leave made false.
                made = DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType) ? created.mkdir() : created.createNewFile();
            } catch (IOException e) {
                made = false;
            }
            if (!made) {
                throw new FileNotFoundException(created.getPath());
            }
            // The new id is joined with a slash except right after the volume's colon:
            // "ABCD-1234:" plus "Android" gives "ABCD-1234:Android", and that plus "data" gives
            // "ABCD-1234:Android/data".
            return parent + (parent.endsWith(":") ? "" : "/") + name;
        }
    }
}
