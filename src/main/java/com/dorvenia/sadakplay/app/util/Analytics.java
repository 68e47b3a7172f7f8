package com.dorvenia.sadakplay.app.util;

import android.content.Context;

import java.io.File;

/**
 * The image loader's file cache: a folder under the app's cache directory, made when the loader
 * is initialised.
 */
public class Analytics {

    private final File cacheDir;

    public Analytics(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
