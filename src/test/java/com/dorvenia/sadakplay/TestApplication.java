package com.dorvenia.sadakplay;

import android.app.Application;
import android.content.Context;

import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.parse.ParseTestReset;

import java.lang.reflect.Field;

/**
 * A plain Application whose Dagger graph is built before Robolectric creates the manifest's
 * receivers (they inject themselves in their constructors); a new graph for each test's
 * application, as DaggerUtil keeps the first one it is given (and a new download queue, which
 * VideoQueue keeps one of per process). Parse and analytics are set up as MyApplication does
 * (a local Parse user; the server only for calls that go out).
 */
public class TestApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Field module = DaggerUtil.class.getDeclaredField("mainModule");
            module.setAccessible(true);
            module.set(null, null);
            Field queue = Class.forName("com.dorvenia.sadakplay.network.p2p.client.VideoQueue").getDeclaredField("queue");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaggerUtil.init(this);
    }

    // the graph's database helper is made from the application context while still attaching
    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ParseTestReset.reset();
        new ParseUtil().init(this);
        AnalyticsTracker.init(this);
    }
}
