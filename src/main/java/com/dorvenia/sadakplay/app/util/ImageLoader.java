/*
 * Downloads an image over HTTP and decodes it into a Bitmap, from one lazily created shared
 * instance. init builds both helper objects from a Context. getBitmap does not read or fill either
 * cache; it only uses memoryCache to clear it after an OutOfMemoryError, so init has to run before
 * that path is reached.
 */
package com.dorvenia.sadakplay.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvenia.sadakplay.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private MemoryCache memoryCache;
    private Analytics fileCache;
    private static ImageLoader instance;
    final int placeholderResId;

    private ImageLoader() {
        placeholderResId = R.drawable.ic_sadakplay;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(Context context) {
        fileCache = new Analytics(context);
        memoryCache = new MemoryCache();
    }

    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
            InputStream is = null;
            try {
                // Both timeouts are 30 seconds, so a stalled server ends in an exception, which
                // the outer catch turns into a null result.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                conn.disconnect();
            }
            return bitmap;
        } catch (Throwable ex) {
           ex.printStackTrace();
           if(ex instanceof OutOfMemoryError)
               memoryCache.clear();
            return null;
        }
    }
}
