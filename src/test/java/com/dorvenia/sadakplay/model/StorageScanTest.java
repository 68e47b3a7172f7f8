package com.dorvenia.sadakplay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;

import com.dorvenia.sadakplay.data.content.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageScanTest {

    // a video copied into the app's storage folder (poster + content file) is found by the scan
    @Test
    public void aVideoPlacedInTheStorageFolderIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = placeVideo(app, "SKU_PLACED");

        Video found = null;
        for (Video video : new ContentRepository(app, null).scanStorageContents()) {
            if ("SKU_PLACED".equals(video.getSkuId())) {
                found = video;
            }
        }
        assertNotNull(found);
        assertEquals(new File(dir, "poster.fim").getPath(), found.getPosterPath());
        assertEquals(1, found.getContentPaths().length);
        assertEquals(new File(dir, "movie.fvi").getAbsolutePath(), found.getContentPaths()[0]);
    }

    /** A video's folder in the app's storage folder, with its poster.fim and movie.fvi. */
    public static File placeVideo(Application app, String sku) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/files/SadakPlay/" + sku);
        dir.mkdirs();
        Files.write(new File(dir, "poster.fim").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(dir, "movie.fvi").toPath(), new byte[4096]);
        return dir;
    }
}
