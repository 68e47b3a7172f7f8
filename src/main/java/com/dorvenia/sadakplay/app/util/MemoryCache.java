/*
 * Holds a string-keyed bitmap map with a byte budget set to a quarter of the heap limit; clear
 * empties the map and resets the running size.
 */
package com.dorvenia.sadakplay.app.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * Access order (the true flag) keeps the least recently used entries first, and the
     * synchronized wrapper allows shared use across threads.
     */
    private Map<String, Bitmap> cacheMap = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    private long maxSize = 1000000;

    public MemoryCache() {
        long freeMemory = Runtime.getRuntime().maxMemory();
        // A 256 MB heap limit gives 64 MB, which is logged as 64.0MB.
        long desiredSize = freeMemory / 4;
        setMaxSize(desiredSize);
    }

    public void setMaxSize(long newSize) {
        this.maxSize = newSize;
        Log.i("MemoryCache", "MemoryCache will use up to " + (this.maxSize/(1024.0*1024.0)) + "MB");
    }

    public void clear() {
        try {
            cacheMap.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
