/*
 * Runs a random file through DRMManager twice. Encrypting must change its bytes and set the mark
 * isEncrypted reads. Decrypting must restore the original bytes and clear the mark.
 */
package com.dorvenia.sadakplay.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptScramblesAndMarksAFileAndDecryptRestoresItForPlayback() throws Exception {
        // 12 × 1024 = 12,288 bytes, filled from a Random seeded with 7, so every run uses the same
        // content.
        byte[] video = new byte[12 * 1024];
        new Random(7).nextBytes(video);
        File file = tmp.newFile("full-360p.fvi");
        Files.write(file.toPath(), video);
        String path = file.getPath();
        DRMManager drm = new DRMManager(RuntimeEnvironment.getApplication());

        drm.encryptFile(path);
        assertTrue(drm.isEncrypted(path));
        // copyOf trims to the original 12,288 bytes, so only the content is compared; any bytes
        // the mark adds are left out.
        assertFalse(Arrays.equals(video, Arrays.copyOf(Files.readAllBytes(file.toPath()), video.length)));

        drm.decryptFile(path);
        assertFalse(drm.isEncrypted(path));
        assertArrayEquals(video, Arrays.copyOf(Files.readAllBytes(file.toPath()), video.length));

        // A second encrypt after a decrypt must mark the file again, and decrypting must still
        // give back the same bytes.
        drm.encryptFile(path); // marked again after playback
        assertTrue(drm.isEncrypted(path));
        drm.decryptFile(path);
        assertArrayEquals(video, Arrays.copyOf(Files.readAllBytes(file.toPath()), video.length));
    }
}
