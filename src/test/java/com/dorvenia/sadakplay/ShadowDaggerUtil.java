package com.dorvenia.sadakplay;

import static org.robolectric.util.reflector.Reflector.reflector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.parse.ParseTestReset;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The host's order of start-up, for DaggerUtil. Robolectric makes the manifest's receivers while
 * it attaches the application, before MyApplication.onCreate builds the graph, and they inject
 * themselves in their constructors; on a device no receiver is made before onCreate. So an object
 * that asks before the graph exists is injected as soon as it does. Each test's application gets
 * a new graph.
 */
@Implements(DaggerUtil.class)
public class ShadowDaggerUtil {

    private static final List<Object> waiting = new ArrayList<>();

    @Implementation
    protected static synchronized void init(Context context) {
        ParseTestReset.reset();   // MyApplication initialises Parse next: bind it to this test's application
        // the manifest's permissions, granted at install as a targetSdk 22 app's are
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf((Application) context.getApplicationContext()).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        reflector(DaggerUtilReflector.class).init(context);
        for (Object target : waiting) {
            reflector(DaggerUtilReflector.class).inject(target);
        }
        waiting.clear();
    }

    @Implementation
    protected static void inject(Object target) {
        if (reflector(DaggerUtilReflector.class).getObjectGraph() == null) {
            waiting.add(target);
        } else {
            reflector(DaggerUtilReflector.class).inject(target);
        }
    }

    @Resetter
    public static void reset() {
        reflector(DaggerUtilReflector.class).setMainModule(null);
        reflector(DaggerUtilReflector.class).setObjectGraph(null);
        waiting.clear();
        // each test's application gets its own database: drop the helper the last one opened
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
        // and its own download queue, which VideoQueue keeps one of per process
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ShadowDaggerUtil.class.getClassLoader(),
                "com.dorvenia.sadakplay.network.p2p.client.VideoQueue"), "queue", null);
    }

    @ForType(DaggerUtil.class)
    interface DaggerUtilReflector {
        @Static @Direct void init(Context context);

        @Static @Direct void inject(Object target);

        @Static @Accessor("objectGraph") ObjectGraph getObjectGraph();

        @Static @Accessor("objectGraph") void setObjectGraph(ObjectGraph graph);

        @Static @Accessor("mainModule") void setMainModule(Object module);
    }
}
