/*
 * Downloads an image from a URL on a background thread and hands the decoded Bitmap to a
 * ResultCallback on the main thread. Only the first string argument is used. Any failure produces
 * a null bitmap rather than an exception, so the callback always receives a null exception and
 * must check the bitmap itself.
 */
package com.dorvenia.sadakplay.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private ResultCallback listener;

    public ImageDownloadTask(ResultCallback resultCallback) {

        this.listener = resultCallback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    protected Bitmap downloadBitmap(String... param) {
        AppNotificationManager.LOG.info("Downloading image for " + param[0]);
        Bitmap bitmap = null;
        // A null URL skips the network entirely and yields a null bitmap.
        if (param[0] == null) {
            return bitmap;
        }
        HttpURLConnection connection = null;
        try {
            URL imageUrl = new URL(param[0]);
            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            // The connect timeout is in milliseconds, so a host that cannot be reached within
            // three seconds ends in the IOException branch.
            connection.setConnectTimeout(3000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null also reaches
                // the callback.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (MalformedURLException e) {
            AppNotificationManager.LOG.error(e.getMessage());

        } catch (IOException e) {
            AppNotificationManager.LOG.error(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onResult(bitmap, null);
        } else {
            super.onPostExecute(bitmap);
        }
    }
}
