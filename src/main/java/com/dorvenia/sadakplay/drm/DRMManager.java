package com.dorvenia.sadakplay.drm;

import android.content.Context;

import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DRMManager implements Serializable{

    private final static Logger LOG =  LoggerFactory.getLogger(DRMManager.class);
    Context mContext;

    /*
    map which stores different version's handlers
     */
    private HashMap<String, DrmHandler> handlers;

    /*
    Drm version handler which is used to do encryption and decryption,
     it can support multiple versions of drm, new enc/dec facility
     can be added by writing new version handler and adding in the
     init method
     */
    private DrmHandler activeHandler;

    public DRMManager(Context context){
        handlers = new HashMap<String, DrmHandler>();
        mContext = context;
        init();
    }

    private void init(){
        DrmHandler drmHandlerV1 = new DrmHandlerV1(mContext);
        handlers.put(drmHandlerV1.getVersion(), drmHandlerV1);

        DrmHandler drmHandlerV2 = new DrmHandlerV2(mContext);
        handlers.put(drmHandlerV2.getVersion(), drmHandlerV2);

        activeHandler = drmHandlerV2;
    }

    //encrypt the file, only if its not encrypted already
    public void encryptFile(String filePath) throws DrmException {
        LOG.info("Doing encryption.......");
        if (isEncrypted(filePath)) {
            DrmHandler handler = getHandler(filePath);
            //if already encrypted with same version dont do anything
            if (handler == activeHandler) {
                return;
            }else{
                //if encrypted with older version decrypts it and encrypt
                //with newer version
                decryptFile(filePath);
                activeHandler.encryptFile(filePath);
            }
        }else{
            activeHandler.encryptFile(filePath);
        }
        LOG.info("Encryption done, file "+filePath+" DRMVERSION: ");
    }

    /*
    Get DRMversion from file and accordingly does the decryption, few assumpions:
    1) If file has DRM version tag then file is encrypted.
    2) For any new version it should be same as old version and backward compatible
    we should be able to identify relevant handler for same based on the version tag

     */
    public void decryptFile(String filePath) throws DrmException {
        LOG.info("Doing decryption....");
        if(isEncrypted(filePath)) {
            DrmHandler handler = getHandler(filePath);
            handler.decryptFile(filePath);
            LOG.info("Decryption done, file: {}", filePath+"DRMVERSION: ");
        }
    }



    public boolean isEncrypted(String filePath) throws DrmException {
        String drmVersion = readVersionTag(filePath, "ril#yn-1".length());
        if (drmVersion != null && drmVersion.equals("ril#yn-1")) {
            LOG.info("File already encrypted......"+drmVersion);
            return true;
        }else{
            LOG.info("File not encrypted......"+drmVersion);
            return false;
        }
    }

    /*
    get the handler from the map by reading file's tail and getting
    the drm version tag followed by drm version
     */
    private DrmHandler getHandler(String filePath) throws DrmException {
        String drmVersion = readVersionTag(filePath, "fsp-##02ril#yn-1".length());
        LOG.info("Checking for V2 and above version: "+drmVersion);
        DrmHandler drmHandler = handlers.get(drmVersion);
        if(drmHandler == null){
            LOG.info("Checking for V2 greater version: "+drmVersion);
            Pattern p = Pattern.compile("fsp-##[0-9][0-9]");
            Matcher m = p.matcher(drmVersion);
            if(m.find()) {
                CrashReporter.reportLogException(1, "Error in getDrmhandler", filePath, new DrmException(104, "App upgrade required."));
                throw new DrmException(104, "App upgrade required.");
            } else {
                LOG.info("NO MATCH");
            }
            drmVersion = readVersionTag(filePath, "ril#yn-1".length());
            LOG.info("Checking for V1 version: "+drmVersion);
            drmHandler = handlers.get(drmVersion);
            //throw execption is version is not present
            if(drmHandler == null){
                CrashReporter.reportLogException(1, "Error in getDrmhandler", filePath, new DrmException(101, "DRM version not supported"));
                throw new DrmException(101, "DRM version not supported");
            }else{
                LOG.info("Hurrryyy! got V1 version: "+drmVersion);
            }
        }
        return drmHandler;
    }


    /*
    read eof bytes and returns the string and drm version tag
     */
    public String readVersionTag(String filePath, int fileReadLength) throws DrmException {
        RandomAccessFile raf = null;
        try {
            byte[] b = new byte[fileReadLength];
            LOG.info("Filepath: " + filePath + " length: " + fileReadLength);
            raf = new RandomAccessFile(filePath, "r");
            raf.seek(raf.length() - b.length);
            raf.read(b);
            return new String(b);
        } catch (Exception e) {
            LOG.error("Error in getDRMVersion ", e);
            CrashReporter.reportLogException(1, "Error in getdrmversion", filePath, e);
            throw new DrmException(105, e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
