/*
 * Shows a list of Video items as catalogue rows in a RecyclerView. The constructor keeps the
 * context and list, then injects a ContentManager, a ClientRestHandler and a
 * ContentFavoriteHandler. onBindViewHolder fills each row with size, duration, price, poster,
 * subtitle and title, and wires its buttons to an optional ItemClickListener. Where the poster
 * comes from depends on the context's class: a local file for MyHomeActivity, or an HTTP download
 * from the peer server with a session key for SellerCatalogueActivity. The resourceId field is
 * shared by all rows and is overwritten on each poster load.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

public class ContentListAdapter extends RecyclerView.Adapter<ContentHolder> {

    public static final Logger LOG = LoggerFactory.getLogger(ContentListAdapter.class);
    /**
     * Holds the placeholder drawable; loadBitmap rewrites it for each row before using it.
     */
    private int resourceId = R.drawable.background_video_1;
    /**
     * Supplies resources and the Glide scope, and its class decides where posters are loaded from.
     */
    private Context mContext;

    /**
     * Holds the caller's list by reference, so removeItemFromList also changes the caller's list.
     */
    List<Video> contentItems;
    @Inject
    public ContentManager mContentManager;
    @Inject
    ClientRestHandler clientRestHandler;
    @Inject
    ContentFavoriteHandler contentFavHandler;

    /**
     * While no listener is set, button clicks are ignored.
     */
    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    ItemClickListener mItemClickListener;


    public ContentListAdapter(Context context, String type, List<Video> items) {
        mContext = context;
        contentItems = items;
        // Injection runs last, so the @Inject fields can be used once the constructor returns.
        DaggerUtil.inject(this);
    }


    private void setOnQueueListener() {

    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return (contentItems == null) ? 0 : contentItems.size();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catalogue_type_list_item, parent, false);

        ContentHolder contentHolder = new ContentHolder(this, itemView);
        return contentHolder;
    }

    public void setContentStateView(ImageButton iv, ContentItem item) {
        // With a poster path the icon shows play or lock depending on isPaid(). Without one it
        // shows remove or add-to-queue depending on isFavorite(), and the background is made
        // transparent.
        if (item.getPosterPath() != null) {
            if(item.isPaid())
            iv.setImageResource(R.drawable.ic_play_arrow_primary_24dp);
            else
            iv.setImageResource(R.drawable.ico_lock_new);

        } else {
            if (item.isFavorite()) {
                iv.setImageResource(R.drawable.ic_remove_circle_black_48dp);
                iv.setBackgroundColor(0);
            } else {
                iv.setImageResource(R.drawable.ic_add_to_q);
                iv.setBackgroundColor(0);
            }
        }
    }

    public ContentItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return contentItems.get(position);
    }

    public void setSizeandDuration(TextView t, ContentItem item) {
    }

    private void setContentPrice(ContentItem item, final ContentHolder l) {
        int contentPrice = item.getPayablePrice();
        // A positive price is padded with spaces, e.g. 150 shows "  150 ". A price of zero or
        // below shows the free text, and the price drawables are removed.
        if (contentPrice > 0) {
            l.priceText.setText("  " + contentPrice + " ");
        } else {
            l.priceText.setText(R.string.free_caps);
            l.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    public void setContentActionButton(ContentItem contentItem, ContentHolder l, int index) {
        // Only the last row shows the extra message, e.g. with 5 items, index 4 satisfies 4 <= 4.
        if (this.getItemCount() - 1 <= index) {
            l.extraMessageLayout.setVisibility(View.VISIBLE);
        } else {
            l.extraMessageLayout.setVisibility(View.GONE);
        }
        displayPoster(l, contentItem, index);
        l.contentStateButton.setImageResource(R.drawable.ico_download_green);
        l.stateText.setText(R.string.state_download);
        l.bottomText.setText("");
    }

    public void setLocalTitle(ContentItem contentItem, ContentHolder l) {
        String localeTitle = contentItem.getLocaleTitle();
        // The match ignores case, so a type such as "Video" or "videoclip" qualifies.
        if (contentItem.getType() != null && contentItem.getType().toLowerCase().startsWith("video")
                && contentItem.getAlbumTitle() != null) {
            if (StringUtils.isEmpty(localeTitle)) {
                l.genreText.setText(contentItem.getAlbumTitle());
            } else {
                l.genreText.setText(localeTitle);
            }
        } else if (StringUtils.isEmpty(localeTitle)) {
            // The cast throws ClassCastException unless the item is a Video. Items from
            // onBindViewHolder come from the List<Video>.
            Video videoItem = ((Video) contentItem);
            if (videoItem.getArtistsValidated() != null && videoItem.getArtistsValidated().size() != 0) {
                String strArtists = videoItem.getArtistsValidated().get(0);
                // Artists are joined with a bare comma, e.g. ["A", "B", "C"] gives "A,B,C". With
                // no artists, genreText is cleared.
                for (int i = 1; i < videoItem.getArtistsValidated().size(); i++) {
                    strArtists = strArtists + "," + videoItem.getArtistsValidated().get(i);
                }

                l.genreText.setText(strArtists);
            } else {
                l.genreText.setText("");
            }

        } else {
            l.genreText.setText(localeTitle);
        }
    }

    public void removeItemFromList(int index) {
        // An index outside the list is ignored. A full data-set refresh rebinds every row, so the
        // positions captured by the click listeners are renewed.
        if (contentItems.size() > index && index >= 0) {
            contentItems.remove(index);
            notifyDataSetChanged();
        }
    }

    public void displayPoster(ContentHolder l, ContentItem contentItem, int position) {
        // Hides the thumbnail and sets the overlay text white before loading the poster into
        // placeImage.
        l.thumbnail.setVisibility(View.GONE);
        l.durationText.setTextColor(mContext.getResources().getColor(R.color.white));
        l.placeNameText.setTextColor(mContext.getResources().getColor(R.color.white));
        l.genreText.setTextColor(mContext.getResources().getColor(R.color.white));
        loadBitmap(contentItem, l.placeImage, position);

    }

    @Override
    public void onBindViewHolder(ContentHolder contentHolder, int index) {
        ContentItem categoryModel = getItem(index);
        // setContentActionButton runs before setLocalTitle, so genreText gets its color from
        // displayPoster and its text afterwards.
        setSize(contentHolder, categoryModel);
        // The cast to Video is needed because getDuration is read from Video.
        contentHolder.durationText.setText(TimeUtils.formatDuration(((Video) categoryModel).getDuration()));
        setContentPrice(categoryModel, contentHolder);
        setContentActionButton(categoryModel, contentHolder, index);
        setLocalTitle(categoryModel, contentHolder);
        contentHolder.placeNameText.setText(categoryModel.getTitle());
        bindListeners(contentHolder, index);
    }

    private void setSize(ContentHolder holder, ContentItem contentItem) {
        int size = contentItem.getSize();
        String data;
        // Size is taken as megabytes. Above 1024 it is shown in GB with two decimals, e.g. 2048
        // gives "2.00 GB", while 1024 stays "1024 MB". The decimal separator follows the default
        // locale.
        if (size > 1024) {
            double gbSize = size / 1024.0;
            data = String.format("%.2f GB", gbSize);
        } else {
            data = size + " MB";
        }
        holder.sizeText.setText(data);
    }


    /**
     * Each listener captures the item at the position given when the row was bound. Clicks pass -1
     * and the clicked view's id on to the listener.
     */
    final void bindListeners(final ContentHolder holder, final int adapterPosition) {
        holder.libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the button itself and the bound position.
                    mItemClickListener.onItemClick(v, contentItems.get(adapterPosition), adapterPosition, -1, v.getId());
                }
            }
        });
        holder.contentStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("other click");
                if (mItemClickListener != null) {
                    // Passes the whole row view and the holder's current adapter position, with
                    // the item taken from the bound position.
                    mItemClickListener.onItemClick(holder.itemView, contentItems.get(adapterPosition), holder.getAdapterPosition(), -1, v.getId());
                }
            }
        });
    }

    public void loadBitmap(ContentItem item, ImageView imageView, int position) {
        // Rows that are paid or have a negative price, have "high" maturity and are not
        // age-restricted by preference show the maturity image and stop here, before a placeholder
        // is chosen.
        if( ((item.isPaid() || item.getPrice() < 0) &&  (item.getMaturity() != null && item.getMaturity().equals("high")))&& !(AppPreferences.isAgeRestricted(mContext))){
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.maturity));
            return;
        }
        // Placeholders alternate by row: position 0 gives (0+1)%2 = 1, so background_video_2, and
        // position 1 gives background_video_1.
        if ((position + 1) % 2 == 0) {
            resourceId = R.drawable.background_video_1;
        } else {
            resourceId = R.drawable.background_video_2;
        }
        LOG.info("------- content item poster path " + item.getPosterPath());
        if (item.getPosterPath() != null) {
            // Here the poster path is read as a local file.
            if (mContext instanceof MyHomeActivity) {
                Glide.with(mContext).load(new File(item.getPosterPath())).placeholder(resourceId).into(imageView);
                imageView.setBackgroundResource(R.drawable.tile_shadow);
            } else if (mContext instanceof SellerCatalogueActivity) {
                // Seller posters are downloaded from the seller's local server
                String posterUrl;
                try {
                    // The path is form-encoded so it fits in one query parameter, e.g. "/a b"
                    // becomes "%2Fa+b". For any other context class with a poster path, nothing is
                    // loaded and imageView keeps its previous image.
                    String encodedPath =  URLEncoder.encode(item.getPosterPath(),"UTF-8");
                    // Without an auth response there is no session key, so only the placeholder is loaded.
                    if (clientRestHandler.getRestAuthResponse() != null) {
                        // The URL is the peer server's base, then /download with the encoded path,
                        // then the session key from the last auth response.
                        String posterPathUrl = PeerConfig.senderBase() + "/download?path=" + encodedPath;
                        posterUrl = posterPathUrl + "&sessionKey=" + clientRestHandler.getRestAuthResponse().getSessionKey();
                        // The logged URL leaves out the session key.
                        LOG.info("--------- seller poster Url " + posterPathUrl);
                        Glide.with(mContext).load(posterUrl)
                                .placeholder(resourceId)
                                .into(imageView);
                        imageView.setBackgroundResource(R.drawable.tile_shadow);
                    } else {
                        Glide.with(mContext).load(resourceId).into(imageView);
                        imageView.setBackgroundResource(R.drawable.tile_shadow);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, only the placeholder is shown.
                    Glide.with(mContext).load(resourceId).into(imageView);
                    imageView.setBackgroundResource(R.drawable.tile_shadow);
                }
            }

        } else {
            // Items with no poster path get only the alternating placeholder.
            Glide.with(mContext).load(resourceId).into(imageView);
            imageView.setBackgroundResource(R.drawable.tile_shadow);
        }
    }

}
