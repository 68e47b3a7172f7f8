/*
 * Builds the trailing "more" tile of a content row. It picks a collage background from the
 * language of the adapter's first item, then passes the collage view to the adapter's
 * setMoreLayout along with the category type.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class MoreViewHolder extends RecyclerView.ViewHolder {
    TextView moreSizeText;
    FrameLayout moreFrameLayout;

    final ContentItemListAdapter outerAdapter;

    MoreViewHolder(final ContentItemListAdapter adapter, View view) {
        super(view);
        outerAdapter = adapter;

        moreFrameLayout = view.findViewById(R.id.more_framelayout);
        moreSizeText = view.findViewById(R.id.more_size_text);

        ImageView collageImage = view.findViewById(R.id.collage_image_view);
        // getItem(0) is called twice, once to test for null and once to read the language. A null
        // first item gives a null language, which gives -1, so no background is set.
        int collageRes = languageDrawableRes(adapter.getItem(0)!=null? adapter.getItem(0).getLanguage() : null);
        if (collageRes != -1) {
            collageImage.setBackgroundResource(collageRes);
        }

        adapter.setMoreLayout(adapter.categoryType, collageImage);
    }

    /**
     * Maps a language name to its collage drawable, matching exactly and with case. Null gives -1,
     * meaning the background is left unchanged. Any other name, such as kannada in lower case,
     * gets the default video background.
     */
    private int languageDrawableRes(String language) {
        int resource = -1;
        if (language != null) {
            switch (language) {
                case "Kannada":
                    resource = R.drawable.more_kannada;
                    break;
                case "Tamil":
                    resource = R.drawable.more_tamil;
                    break;
                case "Tulu":
                    resource = R.drawable.more_tulu;
                    break;
                case "Telugu":
                    resource = R.drawable.more_telugu;
                    break;
                default:
                    resource = R.drawable.background_video_default;
            }

        }
        return resource;
    }
}
