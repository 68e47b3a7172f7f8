/*
 * Version-1 scrambling swaps two pairs of 1024-byte blocks, the start with the midpoint and one
 * third with two thirds, and marks the file with an 8-byte trailing tag. encryptFile2 and
 * decryptFile2 pick the route: files on external storage go through a document Uri and a
 * UriFileChannel, all others through RandomAccessFile in place. The in-place route appends and
 * trims the tag. The Uri route instead overwrites it with a second 8-byte tag on decryption, so
 * readVersion and addVersion check which tag ends the file. Decryption uses the same offsets as
 * encryption, in reverse order, computed on the length without the tag.
 */
package com.dorvenia.sadakplay.drm;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

public class DrmHandlerV1 implements DrmHandler {
    /**
     * Logs under the DRMManager category, so both handlers and the manager share one logger name.
     */
    private final static Logger LOG =  LoggerFactory.getLogger(DRMManager.class);
    Context mContext;

    public DrmHandlerV1(Context context){
        mContext = context;
    }


    @Override
    public void encryptFile(String filePath) {
        encryptFile2(filePath);
    }

    @Override
    public void decryptFile(String filePath) {
        decryptFile2(filePath);
    }

    @Override
    public String getVersion() {
        // Tag appended by encryption; DRMManager keys its handler map by this value and
        // isEncrypted compares a file's last 8 bytes with it.
        return "ril#yn-1";
    }


    /*
    In-place block swapping on a file path opened with RandomAccessFile
     */
    @SneakyThrows
    public void decryptInPlace(String filePath){
        // Undoes encryptInPlace: the tag is cut first so the offsets come from the length
        // encryption used, and the swaps run in reverse order. E.g. a 9000-byte file tagged to
        // 9008 is trimmed to 9000, then swaps 4500↔0 and 6000↔3000.
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            //First trim version tag
            trimVersion(raf);
            swapBlocks(raf, raf.length()/2, 0);
            swapBlocks(raf, (raf.length()*2)/3, raf.length()/3);

            raf.close();
        } catch (Exception e) {
            LOG.error("Error encrypting", e);
            // SneakyThrows lets this checked exception, code 102, escape although the method
            // declares none.
            throw new DrmException(102, e);
        } finally {
            if (raf != null) raf.close();
        }
    }


    @SneakyThrows
    public void encryptInPlace(String filePath){
        // Swaps run on the untagged length and the tag is appended afterwards, so the offsets do
        // not depend on the tag; e.g. 9000 bytes swap 0↔4500 and 3000↔6000, then grow to 9008.
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            swapBlocks(raf, 0, raf.length() / 2);
            swapBlocks(raf, raf.length() / 3, (raf.length() * 2) / 3);
            appendVersion(raf);
            raf.close();
        } catch (Exception e) {
            LOG.error("Error encrypting", e);
            throw new DrmException(102, e);
        } finally {
            if (raf != null) raf.close();
        }
    }

    @SneakyThrows
    private void appendVersion(RandomAccessFile raf){
        raf.seek(raf.length());
        raf.write(getVersion().getBytes());
    }

    @SneakyThrows
    private void trimVersion(RandomAccessFile raf){
        // Drops the last 8 bytes, the length of this version's tag; DRMManager.decryptFile calls
        // down here only after isEncrypted has seen the tag.
        raf.setLength(raf.length()-8);
    }

    @SneakyThrows
    private void swapBlocks(RandomAccessFile raf, long pos, long pos2){
        // Reads both blocks before writing either, so each write uses the original content of the
        // other block.
        byte[] bytes = new byte[1024];
        byte[] bytes2 = new byte[1024];

        raf.seek(pos);
        raf.read(bytes);
        raf.seek(pos2);
        raf.read(bytes2);

        raf.seek(pos);
        raf.write(bytes2);
        raf.seek(pos2);
        raf.write(bytes);
    }

    /*
    append drm version at the end of file
     */
    @SneakyThrows
    public void addVersion(UriFileChannel channel, Uri uri){
        // Reads the current last 8 bytes. If they are the decrypted tag, the encrypted tag
        // overwrites them at size-8; otherwise it is written at the end.
        try {
            String version = readVersion(uri);
            LOG.info("Version in file: " +version);
            long size = channel.size();

            LOG.info("Size in addversion: " +size);
            ByteBuffer buffer = ByteBuffer.wrap(getVersion().getBytes());
            if("dil#yn-1".equalsIgnoreCase(version)){
                //rewrite at size - 8
                channel.writeAt(buffer,uri,mContext,size-8,false);
            }else{
                //write at end
                channel.writeAt(buffer,uri,mContext,size,true);
            }
            LOG.info("Size in addversion after version write: " +channel.size());

        } catch (Exception e) {
            e.printStackTrace();
            throw new DrmException(102, e);
        }
    }

    @SneakyThrows
    public void removeVersion(UriFileChannel channel, Uri uri){
        // Does not shorten the file: it overwrites the last 8 bytes with the decrypted tag, which
        // encryptUri and addVersion later recognise.
        try {
            ByteBuffer buffer = ByteBuffer.wrap("dil#yn-1".getBytes());
            long size = channel.size()-8;
            LOG.info("Size of file in remove version: "+size);
            channel.writeAt(buffer,uri,mContext,size,false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DrmException(102, e);
        }
    }

    @SneakyThrows
    public void encryptUri(Uri uri){
        LOG.info("doing encryption............. URI: "+uri);
        UriFileChannel channel = new UriFileChannel(uri, mContext);
        try{
            LOG.info("Total size before encryption: " + channel.size());
            // A decrypted tag left by an earlier Uri decryption is excluded from the length so the
            // offsets match the untagged content; e.g. 9008 bytes ending in that tag give size
            // 9000 and swaps 0↔4500, 3000↔6000.
            long size = "dil#yn-1".equalsIgnoreCase(readVersion(uri)) ? channel.size() - 8 : channel.size();
            swapBlocks(channel, 0, size / 2);
            swapBlocks(channel, size / 3, (size * 2) / 3);
            addVersion(channel, uri);
            LOG.info("Total size after encryption: " + channel.size());
            channel.close();
        } catch (Exception e) {
           e.printStackTrace();
           channel.close();
           throw new DrmException(102, e);
        }

    }



    @SneakyThrows
    public void decryptUri(Uri uri){
        // Takes the last 8 bytes to be a tag and computes offsets from the length without them,
        // then swaps in the reverse order of encryptUri before replacing the tag.
        UriFileChannel channel = new UriFileChannel(uri, mContext);
        LOG.info("Doing decryption........................... "+uri);
        try {
            long size = channel.size()-8;
            swapBlocks(channel, size / 2, 0);
            swapBlocks(channel, (size * 2) / 3, size / 3);
            removeVersion(channel, uri);
            channel.close();

        } catch (Exception e) {
            e.printStackTrace();
            channel.close();
            throw new DrmException(102, e);
        }
    }



    /**
     * Same exchange as the RandomAccessFile version; each seek returns the channel that the next
     * step chains on, and both blocks are read before either is written.
     */
    private void swapBlocks(UriFileChannel channel, long offset, long offset2){
        ByteBuffer buffer1 = ByteBuffer.allocate(1024);
        ByteBuffer buffer2 = ByteBuffer.allocate(1024);
        UriFileChannel newChannel = channel.seek(offset);
        newChannel.read(buffer1);
        UriFileChannel newerChannel = newChannel.seek(offset2);
        newerChannel.read(buffer2);

        UriFileChannel newestChannel = newerChannel.seek(offset);
        newestChannel.write(buffer2);

        newestChannel.seek(offset2).write(buffer1);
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
     * From KITKAT_WATCH on, files on external storage take the document Uri route; all others, and
     * every file on older API levels, are changed in place. synchronized serialises encryption and
     * decryption on one handler instance.
     */
    public synchronized void encryptFile2(String filePath) {
        //already encrypted file check done in DRMManager

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            LOG.info("Context: " + mContext);
            String externalPath = AppPreferences.getExternalStorageUri(mContext);
            LOG.info("Extenalpath: "+externalPath+" Given path: "+filePath);
            if(StorageUtils2.isOnExternalStorage(filePath, mContext)) {
                encryptUri(getDocumentUri(filePath));
            }else{
                encryptInPlace(filePath);
            }
        }else{
            encryptInPlace(filePath);
        }
    }

    public synchronized void decryptFile2(String filePath) {
        LOG.info("Decrypting: "+filePath);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String externalPath = AppPreferences.getExternalStorageUri(mContext);
            LOG.info("External path: "+externalPath);
            if (StorageUtils2.isOnExternalStorage(filePath, mContext)) {
                decryptUri(getDocumentUri(filePath));
            }else{
                decryptInPlace(filePath);
            }
        }else{
            decryptInPlace(filePath);
        }
    }

    @SneakyThrows
    public String readVersion(Uri uri) {
        UriFileChannel channel = new UriFileChannel(uri, mContext);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        try {
            channel.seek(channel.size()-8);
            channel.read(buffer);
            channel.close();
            byte[] b = new byte[8];
            for(int x=0; x<8; x++){
                b[x] = buffer.get(x);
                LOG.info("bytebuffer: "+buffer.get(x));
            }
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            channel.close();
        }
        return null;
    }
}
