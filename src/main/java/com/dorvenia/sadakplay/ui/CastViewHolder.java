/*
 * Caches the name, role and image views of one cast row and makes taps on the ripple overlay count
 * as taps on the image. The click listener the adapter sets on the image then handles both.
 */
package com.dorvenia.sadakplay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

/**
 * @overview The view holder class for cast recycler view.
 */
class CastViewHolder extends RecyclerView.ViewHolder {

    TextView nameText, typeText;
    ImageView castImage;
    private View castImageRipple;
    final CastAdapter adapter;

    CastViewHolder(CastAdapter castAdapter, View view) {
        super(view);
        adapter = castAdapter;
        nameText = (TextView) view.findViewById(R.id.name_text);
        typeText = (TextView) view.findViewById(R.id.type_text);
        castImage = (ImageView) view.findViewById(R.id.cast_image);

        castImageRipple = (View) view.findViewById(R.id.cast_image_ripple);
        // Forwarding through performClick keeps a single click handler, set on each bind, for both
        // views.
        castImageRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castImage.performClick();
            }
        });
    }
}
