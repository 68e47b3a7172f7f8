/*
 * Start-command types that DownloadService dispatches on, each paired with the integer code
 * carried in its intent.
 */
package com.dorvenia.sadakplay.network.p2p.client;

public enum DownloadCommand {
    DOWNLOAD_FIRST_ITEM(0),
    ADD_NEW(1),
    RESUME_OR_START(2),
    TRIGGER_AUTO_DOWNLOAD(3);

    int code;

    DownloadCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
