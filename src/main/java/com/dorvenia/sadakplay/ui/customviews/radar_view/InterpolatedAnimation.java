/*
 * Animation subclass that keeps the base transformation and passes each frame's interpolated time
 * to an optional TransformListener, so other code can follow the animation's timing.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class InterpolatedAnimation extends Animation {
    private TransformListener listener = null;
    @Override
    protected void applyTransformation(final float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if(null != listener){
            listener.onTransform(interpolatedTime);
        }
    }


    public void setListener(TransformListener listener) {
        this.listener = listener;
    }
}
