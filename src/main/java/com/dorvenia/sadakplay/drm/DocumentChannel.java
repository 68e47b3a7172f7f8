/*
 * Wraps one read-write file descriptor in a pair of NIO channels that share a single cursor field.
 * The descriptor is opened through the content resolver from either a content Uri or a plain file
 * path. Callers set the cursor with seek, then read or write; each read and write first moves its
 * channel to the cursor and then stores the channel's new position back, so reads and writes
 * advance one shared offset. The writeTo and appendTo helpers open their own short-lived
 * descriptor or stream for string data, and close releases both channels and the descriptor.
 */
package com.dorvenia.sadakplay.drm;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dorvenia.sadakplay.external.crash.CrashReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DocumentChannel {
    /**
     * Both channels come from streams on the same file descriptor, so they address the same file;
     * every read and write repositions from the shared cursor instead of relying on either
     * channel's own position.
     */
    private FileChannel inChannel;
    private FileChannel outChannel;
    private ParcelFileDescriptor descriptor;
    /**
     * Shared cursor used by read, write and the writeTo helpers; it starts at 0 and changes only
     * through seek and through read or write advancing it.
     */
    private long position;
    private final  org.slf4j.Logger LOG =  org.slf4j.LoggerFactory.getLogger(DocumentChannel.class);
    private Context mContext;
    public DocumentChannel(Uri uri, Context context){
        try {
            mContext = context;
            LOG.info("URI: "+uri);
            // If opening the descriptor fails, the exception is reported and the channels stay
            // null, so later read and write calls end in their own catch blocks and return -1.
            descriptor = mContext.getContentResolver().openFileDescriptor(uri, "rw");
            FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
            FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
            outChannel = outputStream.getChannel();
            inChannel = inputStream.getChannel();
            LOG.info("File channel: "+inChannel);
        } catch (Exception e) {
            CrashReporter.reportException(mContext, e);
        }
    }

    /**
     * Turns the path into a file Uri so the same content-resolver open is used as for document
     * Uris.
     */
    public DocumentChannel (String filepath, Context context){
        try {
            mContext = context;
            File f = new File(filepath);
            Uri uri = Uri.fromFile(f);
            LOG.info("File path: " + filepath + " SIZE: "+f.length()+" Context: "+context);
            descriptor = mContext.getContentResolver().openFileDescriptor(uri, "rw");

            FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
            FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            LOG.info("After outputchannel: " + filepath + " SIZE: "+f.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads into dst from the cursor and moves the cursor past the bytes read. It returns the byte
     * count, or -1 at end of file or when the channel throws; a negative cursor skips the read and
     * also returns -1.
     */
    public int read(ByteBuffer dst){
        try{
            int size = -1;
            LOG.info("File setPosition before read: "+position);
            if(position >= 0){
                inChannel.position(position);
                size = inChannel.read(dst);
                LOG.info("total bytes read: "+ size);
                // Storing the channel position back lets the next call continue where this one
                // stopped, e.g. a 1024-byte read at 0 leaves the cursor at 1024.
                position = inChannel.position();
                LOG.info("File setPosition: "+position);
            }
            return size;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes src at the cursor and advances it. The buffer is flipped here, so callers pass it as
     * their fill left it, e.g. after a full 1024-byte read the flip gives position 0 and limit
     * 1024 and all 1024 bytes are written.
     */
    public int write(ByteBuffer src){
        try{
            LOG.info("File setPosition before write: "+position);
            outChannel.position(position);
            src.flip();
            int size = outChannel.write(src);
            // force(false) pushes the written content to storage before returning, without forcing
            // metadata.
            outChannel.force(false);
            position = outChannel.position();
            LOG.info("Total bytes wrote: "+size+" position: "+position);
            return size;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens a fresh descriptor on the Uri and writes the string's bytes at the current cursor,
     * overwriting what is there; the cursor field itself is not advanced. Null data or Uri does
     * nothing, and errors are printed, not thrown.
     */
    public void writeToUri(String data, Uri uri){
        if(uri != null && data != null) {
            try (ParcelFileDescriptor descriptor = mContext.getContentResolver().openFileDescriptor(uri, "rw");
                 FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                 FileChannel channel = outputStream.getChannel()) {
                // A FileOutputStream and its channel share one file position, so positioning the
                // channel makes the following stream write land at the cursor.
                channel.position(position);
                outputStream.write(data.getBytes());
                LOG.info("WROTE : " + data +" to uri: "+uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Path counterpart of writeToUri with the same overwrite-at-cursor behaviour; failures are
     * logged rather than thrown.
     */
    public void writeToPath(String data, String path) {
        try{
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            LOG.info("File path: " + path + " SIZE: " + file.length());
            try (ParcelFileDescriptor descriptor = mContext.getContentResolver().openFileDescriptor(uri, "rw");
                 FileOutputStream fos = new FileOutputStream(descriptor.getFileDescriptor());
                 FileChannel channel = fos.getChannel()) {
                channel.position(position);
                fos.write(data.getBytes());
            }
            LOG.info("WROTE: " + data + " to: " + path);
        } catch (FileNotFoundException e) {
            LOG.error(" Error in filenotfound: ",e);
        }catch (Exception e){
            LOG.error(" Error in io: ",e);
        }
    }


    /**
     * Uses a FileOutputStream in append mode, independent of the cursor and of this object's
     * descriptor.
     */
    public void appendToPath(String data, String path) {
        try{
            File file = new File(path);
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                fos.write(data.getBytes());
            }
            LOG.info("Appended: " + data + " to: " + path);
        } catch (FileNotFoundException e) {
            LOG.error(" Error in filenotfound: ",e);
        }catch (Exception e){
            LOG.error(" Error in io: ",e);
        }
    }

    /**
     * Mode "wa" opens for appending, so the bytes go after the current end whatever the cursor is.
     */
    public void appendToUri(String data, Uri uri) {
        try (ParcelFileDescriptor descriptor = mContext.getContentResolver().openFileDescriptor(uri, "wa");
             FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
            outputStream.write(data.getBytes());
            LOG.info("Appended : " + data +" to uri: "+uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the offset; the channels are moved on the next read or write. Returns this for
     * chaining.
     */
    public DocumentChannel seek(long pos){
        position = pos;
        return this;
    }

    /**
     * Size of the file behind the shared descriptor, so it includes bytes written through
     * outChannel or the helper methods.
     */
    public long size() throws IOException {
        return inChannel.size();
    }

    /**
     * Call once when finished; errors while closing are printed and not rethrown.
     */
    public void close(){
        try {
            inChannel.close();
            outChannel.close();
            if(descriptor != null)
                descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
