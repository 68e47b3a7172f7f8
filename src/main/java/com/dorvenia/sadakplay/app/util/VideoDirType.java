/*
 * Maps the two video folder kinds to the folder names swapped into storage paths.
 */
package com.dorvenia.sadakplay.app.util;

public enum VideoDirType {
    VD_CACHE("cache1"),
    VD_REAL("files");
    private String type;

    private VideoDirType(String type) {
        this.type = type;
    }

    public String getName() {
        return this.type;
    }
}
