/*
 * Version-2 scrambling uses the same two 1024-byte swaps as version 1, but on the tagged file
 * length. Its 16-byte trailing tag is switched between an encrypted and a decrypted form rather
 * than removed. encryptFile2 and decryptFile2 each open a DocumentChannel, by document Uri for
 * files on external storage and by path otherwise, then settle the tag before swapping. So both
 * directions compute offsets from the same length. Tag writes go through DocumentChannel's writeTo
 * and appendTo helpers at the channel cursor.
 */
package com.dorvenia.sadakplay.drm;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;

import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DrmHandlerV2 implements DrmHandler {
    private final static Logger LOG =  LoggerFactory.getLogger(DRMManager.class);

    Context mContext;

    public DrmHandlerV2(Context context){
        mContext = context;
    }

    @Override
    public void encryptFile(String filePath) throws DrmException {
        encryptFile2(filePath);
    }

    @Override
    public void decryptFile(String filePath) throws DrmException {
        decryptFile2(filePath);
    }

    @Override
    public String getVersion() {
        // 16-byte tag whose last 8 bytes equal the version-1 tag, so DRMManager.isEncrypted
        // recognises both versions from 8 bytes and getHandler reads 16 bytes to tell them apart.
        return "fsp-##02ril#yn-1";
    }

    /**
     * True only from KITKAT_WATCH on and only for paths StorageUtils2 reports as external storage;
     * it decides which DocumentChannel constructor and which writing helpers are used.
     */
    public boolean isDocumentPath(String path){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (StorageUtils2.isOnExternalStorage(path, mContext)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void encryptFile2(String filePath) throws DrmException {
        DocumentChannel channel;
        if(isDocumentPath(filePath)) {
            Uri uri = getDocumentUri(filePath);
            channel = new DocumentChannel(uri, mContext);
        } else {
            channel = new DocumentChannel(filePath, mContext);
        }
        try {
            // Settling the tag first means channel.size() below already includes it and equals the
            // length decryptFile2 will see.
            addVersion(channel, filePath, "fsp-##02ril#yn-1");
            //swap two pairs of 1024 byte blocks
            swapBlocks(channel, 0, channel.size() / 2);
            swapBlocks(channel, channel.size() / 3, (channel.size() * 2) / 3);
            channel.close();
        }catch (Exception e){
            e.printStackTrace();
            if(channel != null) {
                channel.close();
            }
            throw new DrmException(107, e.getMessage());
        }
    }

    //Version always at the end of file
    // example fsp-##02ril#yn-1
    public void addVersion(DocumentChannel channel, String filePath, String dr) throws DrmException {
        // Reads the last 16 bytes and decides. With the encrypted tag already there, nothing is
        // written. A trailing decrypted tag, 16-byte or its 8-byte version-1 form, is overwritten
        // at the cursor. Anything else gets the 16-byte tag appended.
        try{
            long position = channel.size() - dr.length();
            channel.seek(position);
            ByteBuffer buffer = ByteBuffer.allocate(dr.length());
            channel.read(buffer);
            byte[] b = new byte[dr.length()];
            for (int i = 0; i < dr.length(); i++) {
                b[i] = buffer.get(i);
            }
            String version = new String(b);
            LOG.info("Addversion, version: "+version);
            //if already ril version then just return as nothing to be done
            if(version.contains("fsp-##02ril#yn-1")){
            } else if(version.equals("fsp-##02dil#yn-1") || version.endsWith("dil#yn-1")){
                //if already dil version then overwrite with ril after setting position
                if (!version.equals("fsp-##02dil#yn-1")) {
                    // E.g. a 9008-byte file ending in the 8-byte decrypted tag puts the cursor at
                    // 9000, and the 16-byte write leaves 9016 bytes.
                    position = channel.size() - "dil#yn-1".length();
                }
                channel.seek(position);
                if (isDocumentPath(filePath)) {
                    channel.writeToUri("fsp-##02ril#yn-1", getDocumentUri(filePath));
                }else{
                    channel.writeToPath("fsp-##02ril#yn-1",filePath);
                }
                //else append ril version at the end of file
            } else {
                // Appending ignores the cursor, so the tag always lands after the current end.
                if (isDocumentPath(filePath)) {
                    channel.appendToUri("fsp-##02ril#yn-1",getDocumentUri(filePath));
                }else{
                    channel.appendToPath("fsp-##02ril#yn-1",filePath);
                }
            }
            LOG.info("Version added, fsp-##02ril#yn-1");
        } catch (Exception e) {
            LOG.error("Add version: ",e);
            throw new DrmException(108,e.getMessage());
        }
    }

    /**
     * Rewrites the tag without changing the length, then runs the encryption swaps in reverse
     * order on that same length, so each block returns to its place. Any failure becomes code 106.
     */
    public synchronized void decryptFile2(String filePath) throws DrmException {
        LOG.info("Decrypting: "+filePath);
        DocumentChannel channel;
        if(isDocumentPath(filePath)) {
            Uri uri = getDocumentUri(filePath);
            channel = new DocumentChannel(uri, mContext);
        } else {
            channel = new DocumentChannel(filePath, mContext);
        }
        try {
            addDecryptVersion(channel, filePath, "fsp-##02dil#yn-1");
            swapBlocks(channel, channel.size()/2, 0);
            swapBlocks(channel, (channel.size()*2)/3, channel.size()/3);
            channel.close();
        } catch (Exception e) {
            LOG.error("Error in decrypt. ", e);
            throw new DrmException(106, e.getMessage());
        } finally {
            if(channel != null) {
                channel.close();
            }
        }
    }

    /**
     * Only the exact 16-byte encrypted tag is replaced, at size-16; a file already carrying the
     * decrypted tag, or any other ending, is left unchanged.
     */
    public void addDecryptVersion(DocumentChannel channel, String filePath, String dr) throws DrmException {
        try{
            long position = channel.size() - dr.length();
            channel.seek(position);
            ByteBuffer buffer = ByteBuffer.allocate(dr.length());
            channel.read(buffer);
            byte[] b = new byte[dr.length()];
            for (int i = 0; i < dr.length(); i++) {
                b[i] = buffer.get(i);
            }
            String version = new String(b);
            LOG.info("addDecrptversion, version: " + version);
            //if decrypted version is already there then just return as nothing to be done
            if(version.equals("fsp-##02dil#yn-1")){
            } else if(version.equals("fsp-##02ril#yn-1")){
                //if version is ril version then overwrite it with dil version
                channel.seek(position);
                if (isDocumentPath(filePath)) {
                    channel.writeToUri("fsp-##02dil#yn-1", getDocumentUri(filePath));
                }else{
                    channel.writeToPath("fsp-##02dil#yn-1", filePath);
                }
                LOG.info("ADDED value in decryption: " + readTrailingVersion(filePath));
            }
        } catch (Exception e) {
            LOG.error("Add encrpt version: ",e);
            throw new DrmException(109, e.getMessage());
        }
    }


    /**
     * Reads both 1024-byte blocks before writing either; write flips each buffer, so exactly the
     * bytes read go back, and the logged remaining counts are taken after the writes.
     */
    private void swapBlocks(DocumentChannel channel, long offset, long offset2){
        ByteBuffer buffer1 = ByteBuffer.allocate(1024);
        ByteBuffer buffer2 = ByteBuffer.allocate(1024);
        channel.seek(offset);
        channel.read(buffer1);
        channel.seek(offset2);
        channel.read(buffer2);

        channel.seek(offset);
        channel.write(buffer2);

        channel.seek(offset2);
        channel.write(buffer1);
        LOG.info("First buffer: "+buffer1.remaining());
        LOG.info("Second buffer: "+buffer2.remaining());
    }


    /**
     * Returns null when StorageUtils2 finds no document for the path.
     */
    public Uri getDocumentUri(String filepath){

        DocumentFile file = StorageUtils2.findDocumentFile(filepath, mContext);
        LOG.info(" geturi, path......:::::: "+filepath+" Document file: "+file);
        if(file == null) {
            return null;
        } else {
            Uri uri = file.getUri();
            return uri;
        }
    }

    /**
     * Reads the last 8 bytes through the plain path and returns null on any error, such as a file
     * shorter than 8 bytes making the seek negative.
     */
    public String readTrailingVersion(String filePath) {
        try {
            byte[] b = new byte[8];
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            try {
                raf.seek(raf.length() - b.length);
                raf.read(b);
            } finally {
                raf.close();
            }
            return new String(b);
        } catch (Exception e) {
            LOG.error("Error in getDRMVersion ", e);
            return null;
        }
    }
}
