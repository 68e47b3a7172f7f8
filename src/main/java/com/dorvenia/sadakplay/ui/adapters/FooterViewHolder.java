/*
 * Holds the views of one footer cell in a RecyclerView list: a frame, a count label and a collage
 * image. The constructor looks up the three views and gives the image a placeholder background.
 * setCategoryType then resizes the image with dimensions read through the owning
 * PersonalityAdapter's mContext, so that context must be set before it is called.
 * PersonalityAdapter fills the count label itself when it binds the footer.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept from the last setCategoryType call; the resizing happens right away inside that call.
     */
    private int categoryType;
    /**
     * Owning adapter; its mContext supplies the resources used for sizing the image.
     */
    final PersonalityAdapter adapter;
    FrameLayout moreFrameLayout;
    TextView moreSizeText;
    ImageView collageImageView;

    FooterViewHolder(PersonalityAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        moreFrameLayout = (FrameLayout) view.findViewById(R.id.more_framelayout);
        moreSizeText = (TextView) view.findViewById(R.id.more_size_text);
        collageImageView = (ImageView) view.findViewById(R.id.collage_image_view);

        // Passing null always selects the ico_user drawable, so this constructor never reaches the
        // language branches.
        collageImageView.setBackgroundResource(getBackgroundResource(null));
    }

    /**
     * Stores the type and resizes collageImageView immediately; PersonalityAdapter calls it with
     * 5, which takes the album sizing case.
     */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
        applyImageSize(adapter.mContext, categoryType, collageImageView);
    }

    /**
     * Maps a language name to a drawable: null gives the user icon, the four names listed match
     * case-sensitively, and any other name gives the default video background.
     */
    private int getBackgroundResource(String language) {
        int backgroundRes = 0;
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (language == null) {
            backgroundRes = R.drawable.ico_user;
        } else {
            switch (language) {
                case "Kannada":
                    backgroundRes = R.drawable.more_kannada;
                    break;
                case "Tamil":
                    backgroundRes = R.drawable.more_tamil;
                    break;
                case "Tulu":
                    backgroundRes = R.drawable.more_tulu;
                    break;
                case "Telugu":
                    backgroundRes = R.drawable.more_telugu;
                    break;
                default:
                    backgroundRes = R.drawable.background_video_default;
                    break;
            }
        }

        return backgroundRes;
    }

    /**
     * Replaces the image's layout params with a width and a "more" height read from dimension
     * resources; getDimension returns float pixels, which are truncated to int. Types 4 and 5
     * share the album sizes, and any other value, such as 0 or 2, makes the image fill its parent.
     */
    private void applyImageSize(Context context, int categoryType, ImageView collageImageView) {
        Resources resources = context.getResources();
        switch (categoryType) {
            case 1:
                collageImageView.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) context.getResources().getDimension(R.dimen.poster_movie_image_width),
                        (int) resources.getDimension(R.dimen.poster_more_movie_image_height)));
                break;
            case 3:
                collageImageView.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) context.getResources().getDimension(R.dimen.poster_other_image_width),
                        (int) resources.getDimension(R.dimen.poster_more_other_image_height)));
                break;
            case 4:
            case 5:
                collageImageView.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) context.getResources().getDimension(R.dimen.poster_album_image_width),
                        (int) resources.getDimension(R.dimen.poster_more_album_image_height)));
                break;
            default:
                collageImageView.setLayoutParams(
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
