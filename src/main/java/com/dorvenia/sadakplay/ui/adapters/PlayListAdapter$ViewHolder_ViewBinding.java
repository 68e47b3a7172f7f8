/*
 * Connects a play-list holder's fields to the views in its item layout and later releases them.
 * The constructor keeps the holder as target and fills each field by looking up its id in the
 * given view. unbind nulls every field and then target, so a second unbind throws. Subclasses bind
 * their own extra views after calling this constructor and clear them before calling up into
 * unbind.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.adapters.PlayListAdapter.ViewHolder;

public class PlayListAdapter$ViewHolder_ViewBinding<T extends ViewHolder> implements Unbinder {
  /**
   * The holder being bound. It becomes null once unbind has run, which is the state the guard in
   * unbind checks.
   */
  protected T target;

  @UiThread
  public PlayListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup throws an exception naming the field if the id is absent from source or
    // the view has another type, so a layout lacking any of these views cannot produce a holder.
    target.posterImage = Utils.findRequiredViewAsType(source, R.id.poster_image, "field 'posterImage'", ImageView.class);
    target.qualityText = Utils.findRequiredViewAsType(source, R.id.quality_text, "field 'qualityText'", TextView.class);
    target.mainInfoText = Utils.findRequiredViewAsType(source, R.id.main_info_text, "field 'mainInfoText'", TextView.class);
    target.subInfoText = Utils.findRequiredViewAsType(source, R.id.sub_info_text, "field 'subInfoText'", TextView.class);
    target.contentState = Utils.findRequiredViewAsType(source, R.id.btn_content_state, "field 'contentState'", ImageButton.class);
    target.posterLayout = Utils.findRequiredViewAsType(source, R.id.poster_layout, "field 'posterLayout'", FrameLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", RelativeLayout.class);
    target.watchedProgressBar = Utils.findRequiredViewAsType(source, R.id.watched_progressbar, "field 'watchedProgressBar'", ProgressBar.class);
    // Bound as a plain View, so any view type is accepted for this id.
    target.rippleView = Utils.findRequiredView(source, R.id.ripple_view, "field 'rippleView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.posterImage = null;
    target.qualityText = null;
    target.mainInfoText = null;
    target.subInfoText = null;
    target.contentState = null;
    target.posterLayout = null;
    target.infoLayout = null;
    target.watchedProgressBar = null;
    target.rippleView = null;

    this.target = null;
  }
}
