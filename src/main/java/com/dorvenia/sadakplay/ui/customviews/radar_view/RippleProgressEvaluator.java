/*
 * TypeEvaluator that turns an animator's elapsed fraction into ripple progress for the
 * RippleViewSender it was built with.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.animation.TypeEvaluator;

class RippleProgressEvaluator implements TypeEvaluator {
    final RippleViewSender sender;

    RippleProgressEvaluator(RippleViewSender sender) {
        this.sender = sender;
    }

    // Maps elapsed animation time onto a repeating 0..100 ripple progress
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Ignores the start and end values: elapsed ms (duration times fraction) divided by
        // progressScale ms per step, wrapped at 100; with 1000000 and 30, fraction 0.5 gives
        // 16666.67 % 100, about 66.67, so one cycle takes 3000 ms.
        return 1.0f*sender.duration*fraction/sender.progressScale%100;
    }
}
