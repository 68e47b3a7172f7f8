package com.dorvenia.sadakplay.drm;

import java.io.Serializable;

public interface DrmHandler extends Serializable {
    /*
    encrypt the file
     */
    void encryptFile(String filePath) throws DrmException;
    /*
    decrypt the file
     */
    void decryptFile(String filePath) throws DrmException;
    /*
    file drm version tag
     */
    String getVersion();
}
