/*
 * Reads and writes a file behind a content URI through one descriptor opened in rw mode. Its
 * FileChannel is swapped between an input and an output stream whenever the caller alternates
 * between read and write. A position field, set by seek, carries the offset across those swaps, so
 * each call continues where the last one stopped. writeAt instead opens its own descriptor per
 * call and ignores that position.
 */
package com.dorvenia.sadakplay.drm;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UriFileChannel {

    private final Logger LOG = LoggerFactory.getLogger(UriFileChannel.class);

    /**
     * Each read or write seeks the channel here first and stores the channel's position
     * afterwards. For example, seek(100) followed by reading 16 bytes leaves 116 for the next
     * write.
     */
    private long position;
    private FileChannel channel;
    private ParcelFileDescriptor descriptor;
    private boolean readMode;

    public UriFileChannel(Uri uri, Context appContext) throws DrmException {
        // A null uri leaves channel and descriptor null, so later calls on this instance fail.
        if (uri != null) {
            try {
                LOG.info("URI: " + uri);
                descriptor = appContext.getContentResolver()
                        .openFileDescriptor(uri, "rw");
                channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel();
                readMode = true;
                LOG.info("File channel: " + channel);
            } catch (Exception e) {
                e.printStackTrace();
                throw new DrmException(102, e);
            }
        }
    }

    /**
     * Returns the byte count, or -1 at end of file or if any step throws.
     */
    public int read(ByteBuffer buffer) {
        if (!readMode) {
            try {
                channel.close();
                channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel();
                readMode = true;
                LOG.info("File channel: " + channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            LOG.info("File setPosition before read: " + position);
            channel.position(position);
            int totalRead = channel.read(buffer);
            LOG.info("total bytes read: " + totalRead);
            position = channel.position();
            LOG.info("File setPosition: " + position);
            return totalRead;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens a separate descriptor, closed by try-with-resources. With marker true the file opens
     * in append mode and a fixed byte string is written, ignoring buffer and position. Otherwise
     * the buffer's remaining backing-array bytes are written at position without advancing the
     * buffer; a buffer at position 4 with limit 10 writes 6 bytes. The buffer must therefore be
     * array-backed, and I/O failures are rethrown as IllegalStateException.
     */
    public void writeAt(ByteBuffer buffer, Uri fileUri, Context appContext, long position, boolean marker) {
        try (ParcelFileDescriptor descriptor = appContext.getContentResolver().openFileDescriptor(fileUri, marker ? "wa" : "rw");
             FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
            LOG.info("Position in append string: " + position);
            if (marker) {
                // Appends the fixed marker instead of the buffer contents
                fileOutputStream.write("ril#yn-1".getBytes());
                LOG.info("File appended successfulyy. wrote: ");
            } else {
                FileChannel channel = fileOutputStream.getChannel();
                channel.position(position);
                fileOutputStream.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
                LOG.info("File written successfulyy. wrote: ");
                channel.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Expects the buffer as just filled, because flip makes the bytes before its current position
     * the ones written. force(false) flushes the content, without metadata, before the count is
     * returned; -1 means a step threw.
     */
    public int write(ByteBuffer buffer) {
        if (readMode) {
            try {
                channel.close();
                channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
                readMode = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            LOG.info("File setPosition before write: " + position);
            channel.position(position);
            ((Buffer) buffer).flip();
            int totalWritten =  channel.write(buffer);
            channel.force(false);
            LOG.info("Total bytes wrote: " + totalWritten);
            position = channel.position();
            LOG.info("File setPosition write: " + position);
            return totalWritten;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public UriFileChannel seek(long position) {
        this.position = position;
        return this;
    }

    public long size() throws IOException {
        return channel.size();
    }

    public void close() {
        try {
            channel.close();
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
