/*
 * Checks two paths of ContentRepository against Robolectric's emulated external storage: a scan
 * that finds a video folder laid out under the app's files folder, and a storage load that meets a
 * truncated content archive. The first test builds its folder with placeVideo and reads the scan's
 * result. The second points the static StorageConfig.storagePath at an empty temporary folder for
 * its run and restores it in a finally block, because the field is shared with every later test in
 * the process.
 */
package com.dorvenia.sadakplay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.dorvenia.sadakplay.StorageConfig;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.data.content.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageScanTest {

    // a video copied into the app's storage folder (poster + content file) is found by the scan
    @Test
    public void aVideoPlacedInTheStorageFolderIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = placeVideo(app, "SKU_PLACED");

        Video found = null;
        // The scan may return other videos too, so the loop picks the one with this SKU instead of
        // assuming a single result.
        for (Video video : new ContentRepository(app, null).scanStorageContents()) {
            if ("SKU_PLACED".equals(video.getSkuId())) {
                found = video;
            }
        }
        assertNotNull(found);
        // The poster path is compared in getPath form while the content path below uses
        // getAbsolutePath; each assertion expects the form the repository reports for that field.
        assertEquals(new File(dir, "poster.fim").getPath(), found.getPosterPath());
        assertEquals(1, found.getContentPaths().length);
        assertEquals(new File(dir, "movie.fvi").getAbsolutePath(), found.getContentPaths()[0]);
    }

    // an archive whose extraction fails is kept, so a later load can still extract it
    @Test
    public void anArchiveThatFailsToExtractIsKeptForALaterLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no storage volumes: the scan falls back to the phone's own storage
        File noVolumes = Files.createTempDirectory("storage").toFile();
        StorageConfig.storagePath = noVolumes.getPath();
        try {
            // a received archive cut short in its only entry
            File received = new File(Environment.getExternalStorageDirectory(), "SHAREit/files");
            received.mkdirs();
            File archive = new File(received, "SKU_CUT." + AppConfig.contentZipExtension);
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("SKU_CUT/movie.fvi"));
                byte[] movie = new byte[64 * 1024];
                new Random(1).nextBytes(movie);
                out.write(movie);
            }
            // Only the first half of the zip bytes is written. The random 64 KB entry barely
            // compresses, so about 32 KB survive, and the entry's tail and the central directory
            // at the end of the archive are cut off, which makes extraction fail.
            Files.write(archive.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));

            ContentRepository repository = new ContentRepository(app, null);
            repository.loadFromStorage();
            // Loading twice checks that the failed first attempt left the archive in place and
            // that the second attempt, meeting the same broken archive, does not remove it either.
            repository.loadFromStorage();

            assertTrue(archive.exists());
        } finally {
            // Puts the static path back even when an assertion above fails, so later tests in the
            // same process do not scan the temporary folder.
            StorageConfig.storagePath = "/storage";
        }
    }

    /** A video's folder in the app's storage folder, with its poster.fim and movie.fvi. */
    public static File placeVideo(Application app, String sku) throws Exception {
        // The folder sits at Android/data/<package>/files/SadakPlay/<sku> on external storage. The
        // poster gets three bytes and the content file 4096 zero bytes; callers only assert the
        // paths, not the contents.
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/files/SadakPlay/" + sku);
        dir.mkdirs();
        Files.write(new File(dir, "poster.fim").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(dir, "movie.fvi").toPath(), new byte[4096]);
        return dir;
    }
}
