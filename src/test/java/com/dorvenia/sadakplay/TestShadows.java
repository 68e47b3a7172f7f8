package com.dorvenia.sadakplay;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric calls the resetters only of the shadows a ShadowProvider names, not of those in
 * robolectric.properties: this one resets the test shadows after each test, so the next test's
 * application gets its own graph, database helper, device id and event bus.
 */
public class TestShadows implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowDaggerUtil.reset();
        ShadowDeviceSecure.reset();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
