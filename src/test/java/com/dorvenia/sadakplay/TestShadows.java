package com.dorvenia.sadakplay;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Robolectric calls the resetters only of the shadows a ShadowProvider names, not of those in
 * robolectric.properties: this one resets the test shadows after each test, so the next test's
 * application gets its own graph, database helper and device id.
 */
public class TestShadows implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowDaggerUtil.reset();
        ShadowDeviceSecure.reset();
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
