package com.dorvenia.sadakplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.parse.ParseTestReset;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * An application for tests that need the object graph but not MyApplication's start-up work.
 * Robolectric creates the manifest's receivers, whose constructors inject themselves, before
 * Application.onCreate, so the graph is built when the context is attached. DaggerUtil keeps its
 * graph in statics that outlive a test: each test gets a fresh one on its own application.
 * The device is on a plain Wi-Fi network (connected, not a Sadak one), as a phone with internet.
 */
public class GraphTestApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            for (String name : new String[]{"mainModule", "objectGraph"}) {
                Field field = DaggerUtil.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaggerUtil.init(this);
    }

    /**
     * Until Robolectric has finished creating the application the context has no application
     * context yet, while the graph's singletons (the database helper among them) are made then.
     */
    @Override
    public Context getApplicationContext() {
        Context context = super.getApplicationContext();
        return context != null ? context : this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        connectivity.setActiveNetworkInfo(wifi);
    }

    /**
     * What MyApplication.onCreate does next: Parse (reset first, its statics outlive a test) on
     * the server in stubs/parse-server, then analytics.
     */
    public static void startParse(Application app) {
        ParseTestReset.reset();
        new ParseUtil().init(app);
        AnalyticsTracker.init(app);
    }

    private static NetworkInfo networkInfo(int type, String typeName, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
