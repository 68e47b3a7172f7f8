package com.dorvenia.sadakplay.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This utility extracts the files of a standard zip file to
 * a destination directory.
 *
 */
public class ZipExtractor {
    /**
     * Size of the buffer to read/write data
     */
    static int BUFFER_SIZE = 1024;

    /**
     * Extracts a zip file specified by the zipFilePath to the existing directory
     * destDirectory. Entries are written with a "_tmp" suffix and renamed once
     * all of them are extracted.
     *
     * @throws IOException
     */


    public synchronized static void unzipFile(String zipFilePath, String destDirectory) throws IOException {


        // The buffer is a quarter of the maximum heap at most 64 KiB, as each entry allocates
        // its own. Each call rewrites this static field, and the synchronized method keeps other
        // calls from changing it mid-extraction.
        BUFFER_SIZE = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, 64 * 1024);

        FileInputStream fileInputStream = new FileInputStream(zipFilePath);

        ZipInputStream zipIn = new ZipInputStream(fileInputStream);

        List<String> unzippedPaths = new ArrayList<>();

        try {
        ZipEntry entry = zipIn.getNextEntry();

        // iterates over entries in the zip file
        while (entry != null) {

            if (!entry.isDirectory()) {
                // if the entry is a file, extracts it

                String extractedFileName = entry.getName();

                // Entries whose path contains __MAC are skipped.
                if (!extractedFileName.contains("__MAC")) {

                    // The canonical check below appends File.separator, so a sibling such as
                    // /data/outx is not taken to be inside /data/out.
                    File extractedFile = new File(destDirectory + File.separator + extractedFileName + "_tmp");

                    // entries that would be written outside the destination directory are skipped
                    if (extractedFile.getCanonicalPath().startsWith(new File(destDirectory).getCanonicalPath() + File.separator)) {
                        unzippedPaths.add(destDirectory + File.separator + entry.getName() + "_tmp");

                        extractedFile.getParentFile().mkdirs();

                        FileOutputStream fileOutputStream = new FileOutputStream(extractedFile);
                        try {

                        byte[] bytesIn = new byte[BUFFER_SIZE];

                        int read = 0;
                        while ((read = zipIn.read(bytesIn, 0, bytesIn.length)) != -1) {
                            fileOutputStream.write(bytesIn, 0, read);
                        }

                        zipIn.closeEntry();
                        } finally {

                        fileOutputStream.close();
                        }
                    }
                }


            }
            entry = zipIn.getNextEntry();
        }
        } finally {

        zipIn.close();
        }

        // Renames run only after every entry is written, so the final names all appear at the end;
        // each path loses its trailing "_tmp".
        for (String s : unzippedPaths) {
            new File(s).renameTo(new File(s.substring(0, s.length() - "_tmp".length())));
        }


    }


}
