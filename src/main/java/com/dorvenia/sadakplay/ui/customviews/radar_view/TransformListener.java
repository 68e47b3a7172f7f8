/*
 * Callback that InterpolatedAnimation calls with each frame's interpolated time.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

public interface TransformListener {
    public void onTransform(final float interpolatedTime);
}
