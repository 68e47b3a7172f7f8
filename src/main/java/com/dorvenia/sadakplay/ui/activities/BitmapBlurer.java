/*
 * Produces a blurred copy of a bitmap with RenderScript's ScriptIntrinsicBlur. The input is first
 * shrunk to 60% in each dimension, so there are fewer pixels to blur and the fixed blur radius
 * covers more of the picture. The result keeps that smaller size. A RenderScript context and its
 * allocations are created on every call and destroyed before the method returns.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurer {
    final TestActivity activity;

    public BitmapBlurer(TestActivity activity) {
        this.activity = activity;
    }

    public Bitmap blurBitmap(Context context, Bitmap argbBitmap) {

        // Rounds each side scaled by 0.6, so 1000x500 becomes 600x300; the false argument turns
        // off filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(argbBitmap, Math.round(argbBitmap.getWidth() * (float) 0.6), Math.round(argbBitmap.getHeight() * (float) 0.6), false);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        final RenderScript renderScript = RenderScript.create(context);
        // U8_4 is four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        // 25 is the largest radius the blur intrinsic accepts.
        theIntrinsic.setRadius(25f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blur writes into the output allocation, and this copies the pixels back into the
        // returned bitmap.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return outputBitmap;
    }
}
