/*
 * Binds the views of a downloads screen layout to a fragment's fields and routes clicks on eight
 * of those views to fragment methods. The constructor finds each view by id in the source view,
 * casts it into the target's field, and attaches one of the eight numbered listener classes, each
 * of which calls back into the target. unbind reverses this: it nulls the target's view fields,
 * detaches every listener and drops its own references. It can run only once per binding.
 */
package com.dorvenia.sadakplay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.customviews.CustomSwipeToRefresh;

/**
 * The type parameter lets a subclass of the fragment be bound, with fields assigned straight onto
 * it.
 */
public class MyDownloadsFragment_ViewBinding<T extends MyDownloadsFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled here; unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * This field and the seven below hold the clickable views only so that unbind can remove their
   * listeners later.
   */
  private View sendButtonView;

  private View receiveButtonView;

  private View contentStateView;

  private View secondaryStateView;

  private View manageStorageView;

  private View posterImageView;

  private View infoLayoutView;

  private View stateTextLayoutView;

  @UiThread
  public MyDownloadsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast into the target field,
    // kept here for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.msend_btn, "field 'sendButton_horizontal' and method 'startSendVideoActivity'");
    target.sendButton_horizontal = Utils.castView(view, R.id.msend_btn, "field 'sendButton_horizontal'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.mreceive_btn, "field 'receiveButton_horizontal' and method 'startDeviceSearchActivity'");
    target.receiveButton_horizontal = Utils.castView(view, R.id.mreceive_btn, "field 'receiveButton_horizontal'", TextView.class);
    receiveButtonView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$2(this, target));
    // Views bound with findRequiredViewAsType are fields only, so they get no listener and no
    // local reference; unbind just nulls them on the target.
    target.noVideosText = Utils.findRequiredViewAsType(source, R.id.no_videos_text, "field 'noVideosText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.customSwipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'customSwipeToRefresh'", CustomSwipeToRefresh.class);
    target.loadingProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'loadingProgressLayout'", LinearLayout.class);
    target.manageStorageLabel = Utils.findRequiredViewAsType(source, R.id.manage_storage_label, "field 'manageStorageLabel'", TextView.class);
    target.recenteItemLayout = Utils.findRequiredViewAsType(source, R.id.recent_item_layout, "field 'recenteItemLayout'", LinearLayout.class);
    target.recentlyHeadingText = Utils.findRequiredViewAsType(source, R.id.recently_heading_text, "field 'recentlyHeadingText'", TextView.class);
    target.recentVideoTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'recentVideoTitleText'", TextView.class);
    target.recentVideoSubTitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'recentVideoSubTitleText'", TextView.class);
    target.recentVideoSendBonusText = Utils.findRequiredViewAsType(source, R.id.send_bonus_text, "field 'recentVideoSendBonusText'", TextView.class);
    // The poster image here and the state text layout below both get listeners that call
    // processPosterImageClick.
    view = Utils.findRequiredView(source, R.id.poster_image, "field 'recentVideoPosterView'");
    target.recentVideoPosterView = Utils.castView(view, R.id.poster_image, "field 'recentVideoPosterView'", ImageView.class);
    posterImageView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$3(this, target));
    target.recentMaturityLayout = Utils.findRequiredViewAsType(source, R.id.recent_maturity_layout, "field 'recentMaturityLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.state_text_layout, "field 'stateTextLayout'");
    target.stateTextLayout = Utils.castView(view, R.id.state_text_layout, "field 'stateTextLayout'", FrameLayout.class);
    stateTextLayoutView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$4(this, target));
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.state_textview, "field 'stateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_secondary_state, "field 'btnSecondaryState' and method 'processSecondaryState'");
    target.btnSecondaryState = Utils.castView(view, R.id.btn_secondary_state, "field 'btnSecondaryState'", ImageButton.class);
    secondaryStateView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$5(this, target));
    // The last three views have no target field, so the description names only the method, and
    // each view is held solely so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.manage_storage_txt, "method 'showStorageAlert'");
    manageStorageView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'startDetailActivity'");
    infoLayoutView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.btn_content_state, "method 'processPrimaryState'");
    contentStateView = view;
    view.setOnClickListener(new MyDownloadsFragment_ViewBinding$8(this, target));
  }

  /**
   * Clears everything the constructor set, so the target keeps no references to the bound views;
   * an override must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null, because the last step below clears it, and throws
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sendButton_horizontal = null;
    target.receiveButton_horizontal = null;
    target.noVideosText = null;
    target.mRecyclerView = null;
    target.customSwipeToRefresh = null;
    target.loadingProgressLayout = null;
    target.manageStorageLabel = null;
    target.recenteItemLayout = null;
    target.recentlyHeadingText = null;
    target.recentVideoTitleText = null;
    target.recentVideoSubTitleText = null;
    target.recentVideoSendBonusText = null;
    target.recentVideoPosterView = null;
    target.recentMaturityLayout = null;
    target.stateTextLayout = null;
    target.stateTextView = null;
    target.btnSecondaryState = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // target once unbinding is done.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    receiveButtonView.setOnClickListener(null);
    receiveButtonView = null;
    posterImageView.setOnClickListener(null);
    posterImageView = null;
    stateTextLayoutView.setOnClickListener(null);
    stateTextLayoutView = null;
    secondaryStateView.setOnClickListener(null);
    secondaryStateView = null;
    manageStorageView.setOnClickListener(null);
    manageStorageView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    contentStateView.setOnClickListener(null);
    contentStateView = null;

    this.target = null;
  }
}
