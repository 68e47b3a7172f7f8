package com.dorvenia.sadakplay;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.parse.ParseTestReset;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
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
