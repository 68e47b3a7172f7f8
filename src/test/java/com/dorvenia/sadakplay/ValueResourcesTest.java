/*
 * Checks two facts about the app's value resources: each language label in
 * AppConfig.localizedLanguages is found in preferred_languages_native and maps to the code at the
 * same index of preferred_languages, and the styleable arrays list attributes at the indices the
 * custom views read. Both tests only read resources through RuntimeEnvironment.getApplication().
 */
package com.dorvenia.sadakplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import com.dorvenia.sadakplay.app.util.AppConfig;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own application class, so none of its start-up work runs
 * for these resource-only checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValueResourcesTest {

    // MyOnboardActivity looks the picked label up in preferred_languages_native and stores the
    // code at the same index of preferred_languages: every label the spinner shows must be there.
    @Test
    public void everyOnboardingLanguageLabelMapsToItsCode() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> codes = Arrays.asList(res.getStringArray(R.array.preferred_languages));
        List<String> natives = Arrays.asList(res.getStringArray(R.array.preferred_languages_native));
        // Equal sizes keep codes.get(at) in range for any index found in natives.
        assertEquals(codes.size(), natives.size());
        // AppConfig.languages and localizedLanguages are paired by index: if localizedLanguages[2]
        // sits at position 5 of natives, then languages[2] must equal codes[5].
        for (int i = 0; i < AppConfig.localizedLanguages.length; i++) {
            int at = natives.indexOf(AppConfig.localizedLanguages[i]);
            // The label is the failure message, so a missing label is named in the report.
            assertTrue(AppConfig.localizedLanguages[i], at >= 0);
            assertEquals(AppConfig.languages[i], codes.get(at));
        }
    }

    // The custom views read their attributes by literal index (RippleViewSender: 0 rippleColor,
    // 1 stroke; BaseProgressBar: 1 max, 10 suffixText).
    @Test
    public void styleableIndicesAreTheOnesTheViewsRead() {
        AttributeSet ripple = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rippleColor, "#ff0000").addAttribute(R.attr.stroke, "true").build();
        // The TypedArray's indices follow the styleable array's order, so 0 and 1 are rippleColor
        // and stroke only if RippleView lists them first.
        TypedArray a = RuntimeEnvironment.getApplication().obtainStyledAttributes(ripple, ResourceStyleables.RippleView);
        // "#ff0000" parses with full alpha to 0xFFFF0000, which is Color.RED.
        assertEquals(Color.RED, a.getColor(0, 0));
        assertTrue(a.getBoolean(1, false));
        a.recycle();

        AttributeSet progress = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "50").addAttribute(R.attr.suffixText, "%").build();
        TypedArray b = RuntimeEnvironment.getApplication().obtainStyledAttributes(progress, ResourceStyleables.BaseProgress);
        assertEquals(50, b.getInt(1, 0));
        assertEquals("%", b.getString(10));
        b.recycle();
    }
}
