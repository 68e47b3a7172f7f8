/*
 * Checks ZipExtractor.unzipFile on archives built in a JUnit temporary folder. Entries must land
 * under their own names below the destination, with nested folders created as needed, and no
 * poster.fim_tmp may be left behind. An entry whose name climbs out of the destination with ../
 * must not be written beside it.
 */
package com.dorvenia.sadakplay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipExtractorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsEntriesUnderTheirNamesAndSkipsEntriesOutsideTheFolder() throws Exception {
        File zip = tmp.newFile("content.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("poster.fim"));
            out.write("poster".getBytes("UTF-8"));
            // The ../ name would resolve to the temporary root, which is the destination's parent;
            // that is where the last assertion looks for it.
            out.putNextEntry(new ZipEntry("../escape.fim"));
            out.write("x".getBytes("UTF-8"));
        }
        File dest = tmp.newFolder("out");

        ZipExtractor.unzipFile(zip.getPath(), dest.getPath());

        assertEquals("poster", new String(Files.readAllBytes(new File(dest, "poster.fim").toPath()), "UTF-8"));
        // A leftover poster.fim_tmp beside the result would mean an intermediate file was neither
        // renamed nor removed after the entry was written.
        assertFalse(new File(dest, "poster.fim_tmp").exists());
        assertFalse(new File(tmp.getRoot(), "escape.fim").exists());
    }

    @Test
    public void extractsEntriesInsideSubfolders() throws Exception {
        File zip = tmp.newFile("album.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two folder levels sit in one entry name, with no separate directory entries, so the
            // extractor has to create album/songs itself.
            out.putNextEntry(new ZipEntry("album/songs/poster.fim"));
            out.write("poster".getBytes("UTF-8"));
        }
        File dest = tmp.newFolder("out");

        ZipExtractor.unzipFile(zip.getPath(), dest.getPath());

        assertEquals("poster", new String(Files.readAllBytes(new File(dest, "album/songs/poster.fim").toPath()), "UTF-8"));
    }
}
