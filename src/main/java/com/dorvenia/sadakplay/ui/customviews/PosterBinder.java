package com.dorvenia.sadakplay.ui.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.data.parse.RatingFeedback;
import com.dorvenia.sadakplay.model.parse.ParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers the screens share: posters and photos loaded with Glide, the logo label, small
 * view animations, video labels and the rate dialog.
 */
public class PosterBinder {

    /**
     * The app name in the logo font, as the onboarding screen shows it. The font must exist under
     * assets at this exact path.
     */
    public static void bindLabel(TextView label, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/28 Days Later.ttf");
        label.setTypeface(font);
        label.setText(context.getString(R.string.sadak_play));
    }

    /**
     * Blinks the text a few times to draw the eye to it; the view is left as it was.
     */
    public static void highlight(TextView textView) {
        Animation blink = AnimationUtils.loadAnimation(textView.getContext(), R.anim.blink_animation);
        blink.setRepeatCount(3);
        textView.startAnimation(blink);
    }

    /**
     * The download icon slides down over and over until stopDownloadAnimation.
     */
    public static void startDownloadAnimation(ImageView icon) {
        Animation slideDown = AnimationUtils.loadAnimation(icon.getContext(), R.anim.slide_down);
        slideDown.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(slideDown);
    }

    public static void stopDownloadAnimation(ImageView icon) {
        icon.clearAnimation();
    }

    /**
     * Grows the view from no height to its natural height and leaves it VISIBLE.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to no height and then sets it GONE.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Sizes are in MB; above 1024 they are shown in GB, e.g. 1536 gives "1.50 GB".
     */
    public static void setSize(TextView sizeView, Video video) {
        sizeView.setText(formatSize(video.getSize()));
    }

    private static String formatSize(int size) {
        return size > 1024 ? String.format("%.2f GB", size / 1024.0) : size + " MB";
    }

    /**
     * Type, year and size, the parts that are known: "Movie, 2015 (700 MB)".
     */
    public static String buildDescription(Video video) {
        StringBuilder description = new StringBuilder(video.getType() != null ? video.getType() : "");
        if (video.getYear() > 0) {
            description.append(description.length() > 0 ? ", " : "").append(video.getYear());
        }
        if (video.getSize() > 0) {
            description.append(" (").append(formatSize(video.getSize())).append(")");
        }
        return description.toString().trim();
    }

    /**
     * A video on the phone is deleted; one still in the download queue is cancelled.
     */
    public static String getDeleteLabel(Video video) {
        return isSendable(video) ? "Delete" : "Cancel Download";
    }

    /**
     * True when the video is downloaded on this phone (downloaded, locked or unlocked), so it can
     * be played offline and sent to a nearby phone.
     */
    public static boolean isSendable(Video video) {
        int state = video.getContentState();
        return state == ContentState.CURRENT_STATE_DOWNLOADED.getValue()
                || state == ContentState.CURRENT_STATE_LOCKED.getValue()
                || state == ContentState.CURRENT_STATE_UNLOCKED.getValue();
    }

    /**
     * A copy of the list ordered by content state value, lowest first; equal states keep their
     * order.
     */
    public static List<Video> filterByStateAsc(List<Video> videos) {
        List<Video> sorted = new ArrayList<>(videos);
        Collections.sort(sorted, new Comparator<Video>() {
            @Override
            public int compare(Video first, Video second) {
                return first.getContentState() - second.getContentState();
            }
        });
        return sorted;
    }

    /**
     * The movie's tile; background, when given, shows the same tile behind it.
     */
    public static void bindMovieTile(ImageView posterView, ImageView backgroundView, Video video, Context context) {
        String tileUrl = ContentItem.getTileUrl(video.getSkuId(), video.getLanguage());
        Glide.with(context).load(tileUrl).placeholder(R.drawable.tile).into(posterView);
        if (backgroundView != null) {
            Glide.with(context).load(tileUrl).centerCrop().into(backgroundView);
        }
    }

    /**
     * The album's square tile; background, when given, shows the same tile behind it.
     */
    public static void bindAlbumTile(ImageView posterView, ImageView backgroundView, Video video, Context context) {
        String tileUrl = ContentItem.getTileUrl(video.getSkuId(), video.getLanguage());
        Glide.with(context).load(tileUrl).placeholder(R.drawable.album_placeholder).into(posterView);
        if (backgroundView != null) {
            Glide.with(context).load(tileUrl).centerCrop().into(backgroundView);
        }
    }

    /**
     * The poster (the local file when downloaded) over the background drawable, which also stands
     * in until the poster has loaded.
     */
    public static void bindWithBackground(ImageView posterView, Video video, ImageView backgroundView, Context context, int backgroundRes) {
        if (backgroundView != null) {
            backgroundView.setImageResource(backgroundRes);
        }
        Glide.with(context).load(video.getShowablePosterPath(context)).placeholder(backgroundRes).into(posterView);
    }

    public static void bindYoutubeThumbnail(ImageView imageView, Video video, Context context) {
        Glide.with(context).load(ContentItem.getYoutubeUrl(video.getYoutubeCode()))
                .placeholder(R.drawable.background_video_default).into(imageView);
    }

    /**
     * The local poster file when downloaded, else the remote poster or thumbnail.
     */
    public static void bindPoster(ImageView imageView, ContentItem item, Context context) {
        Glide.with(context).load(item.getShowablePosterPath(context))
                .placeholder(R.drawable.background_video_default).into(imageView);
    }

    public static void bindPersonalityImage(ImageView imageView, Context context, String pid) {
        Glide.with(context).load(Personalities.getTileUrl(pid)).placeholder(R.drawable.ico_user).into(imageView);
    }

    /**
     * Asks for 1 to 5 stars and an optional reason, stored for the server class "RateUs"; four
     * stars or more then open the Play Store page.
     */
    public static void showRateDialog(final Context context, String title) {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        final EditText reasonInput = new EditText(context);
        reasonInput.setHint("What can we do better?");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(reasonInput);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int rating = (int) ratingBar.getRating();
                        if (rating < 1) {
                            return;
                        }
                        RatingFeedback feedback = new RatingFeedback();
                        feedback.setUserName(ParseUtil.getUsername(context));
                        feedback.setRating(rating);
                        feedback.setReason(reasonInput.getText().toString());
                        feedback.saveObjectEventuallyInBackground(context);
                        if (rating >= 4) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(context.getString(R.string.play_store_url_only))));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
