/*
 * Connects a VideoDetailActivity to its layout. The constructor looks up each required view by id
 * and assigns it to the matching activity field. It also attaches click listeners that call
 * activity methods such as startPlayerViewActivity, deleteContentItem, shareLink, startVideo and
 * download. Views that carry a listener are also kept in private fields so that unbind can detach
 * them later. unbind reverses all of this, clearing every activity field and listener, and it may
 * run only once per binding; a second call throws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.customviews.BaseProgressBar;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each of these private fields keeps a view that received a click listener, so unbind can remove
   * that listener. Views bound only as fields need no entry here.
   */
  private View secondaryStateView;

  private View deleteView;

  private View shareLinkView;

  private View reportIssueView;

  private View watchLayoutView;

  private View collapseButtonView;

  private View commentCollapseButtonView;

  private View backArrowView;

  private View primaryButtonLayoutView;

  private View mainContentView;

  /**
   * Marked for the UI thread because it reads views and sets listeners. The source argument is the
   * root view searched for every id.
   */
  @UiThread
  public VideoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable that holds the view currently being wired, before it is cast and given a
    // listener.
    View view;
    // findRequiredView throws an IllegalStateException naming the field if the id is absent from
    // the layout, so a missing view fails at bind time rather than as a later null access.
    target.collapseView = Utils.findRequiredView(source, R.id.collapse_view, "field 'collapseView'");
    // findRequiredViewAsType also checks the view's class and throws if the layout supplies a
    // different type.
    target.commentRecycler = Utils.findRequiredViewAsType(source, R.id.comment_recycler, "field 'commentRecycler'", RecyclerView.class);
    target.txtPrimaryState = Utils.findRequiredViewAsType(source, R.id.txt_primary_state, "field 'txtPrimaryState'", TextView.class);
    target.sampletipText = Utils.findRequiredViewAsType(source, R.id.sample_tip_text, "field 'sampletipText'", TextView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", BaseProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_secondary_state, "field 'btnSecondaryState' and method 'startPlayerViewActivity'");
    // The same view serves both as a typed field and as a click target, so it is found once and
    // then cast.
    target.btnSecondaryState = Utils.castView(view, R.id.btn_secondary_state, "field 'btnSecondaryState'", ImageButton.class);
    secondaryStateView = view;
    // DebouncingOnClickListener drops further clicks until the next main-thread frame, so a double
    // tap calls startPlayerViewActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPlayerViewActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_delete, "field 'deleteImageButton'");
    target.deleteImageButton = Utils.castView(view, R.id.menu_delete, "field 'deleteImageButton'", FloatingActionButton.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteContentItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_link, "field 'shareLinkButton' and method 'shareLink'");
    target.shareLinkButton = Utils.castView(view, R.id.menu_share_link, "field 'shareLinkButton'", FloatingActionButton.class);
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareLink();
      }
    });
    // From here to the stream image, views are bound as fields only. None of them gets a listener,
    // so none is stored for unbind.
    target.floatingMenu = Utils.findRequiredViewAsType(source, R.id.floating_menu, "field 'floatingMenu'", FloatingActionMenu.class);
    target.btnPrimaryState = Utils.findRequiredViewAsType(source, R.id.btn_primary_state, "field 'btnPrimaryState'", ImageView.class);
    target.btnUnavailable = Utils.findRequiredViewAsType(source, R.id.btn_unavailabe, "field 'btnUnavailable'", ImageView.class);
    target.sampleVideoText = Utils.findRequiredViewAsType(source, R.id.sample_video_text, "field 'sampleVideoText'", TextView.class);
    target.maturityLayout = Utils.findRequiredViewAsType(source, R.id.maturity_layout, "field 'maturityLayout'", FrameLayout.class);
    target.durationText = Utils.findRequiredViewAsType(source, R.id.duration_text, "field 'durationText'", TextView.class);
    target.genreText = Utils.findRequiredViewAsType(source, R.id.genre_text, "field 'genreText'", TextView.class);
    target.languageText = Utils.findRequiredViewAsType(source, R.id.language_text, "field 'languageText'", TextView.class);
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.primaryStateText = Utils.findRequiredViewAsType(source, R.id.state_text, "field 'primaryStateText'", TextView.class);
    target.stateProgressText = Utils.findRequiredViewAsType(source, R.id.state_text_progress, "field 'stateProgressText'", TextView.class);
    target.localeText = Utils.findRequiredViewAsType(source, R.id.locale_text, "field 'localeText'", TextView.class);
    target.stateTextLayout = Utils.findRequiredViewAsType(source, R.id.state_text_layout, "field 'stateTextLayout'", FrameLayout.class);
    target.primaryActionLayout = Utils.findRequiredViewAsType(source, R.id.primary_action_layout, "field 'primaryActionLayout'", RelativeLayout.class);
    target.watchParentLayout = Utils.findRequiredViewAsType(source, R.id.watch_parent_layout, "field 'watchParentLayout'", LinearLayout.class);
    target.streamImageView = Utils.findRequiredViewAsType(source, R.id.stream_imageview, "field 'streamImageView'", ImageView.class);
    // The remaining views are click targets only. No activity field receives them; each gets a
    // listener and a private field for unbind.
    view = Utils.findRequiredView(source, R.id.menu_report_issue, "method 'showReportIssueLayout'");
    reportIssueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showReportIssueLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.watch_layout, "method 'startVideo'");
    watchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.collapse_button, "method 'displayMore'");
    collapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_collapse_button, "method 'displayComment'");
    commentCollapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_arrow_ib, "method 'onBackpressed'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackpressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.primary_btn_layout, "method 'download'");
    primaryButtonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
    // Clicking the main content area calls closeFab, which is separate from the floating menu's
    // own buttons.
    view = Utils.findRequiredView(source, R.id.main_content_layout, "method 'closeFab'");
    mainContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeFab();
      }
    });
  }

  /**
   * Marked CallSuper, so any subclass override must still call this method to clear the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and throwing here stops a second unbind from
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields drops its references to the layout's views.
    target.collapseView = null;
    target.commentRecycler = null;
    target.txtPrimaryState = null;
    target.sampletipText = null;
    target.downloadProgress = null;
    target.btnSecondaryState = null;
    target.deleteImageButton = null;
    target.shareLinkButton = null;
    target.floatingMenu = null;
    target.btnPrimaryState = null;
    target.btnUnavailable = null;
    target.sampleVideoText = null;
    target.maturityLayout = null;
    target.durationText = null;
    target.genreText = null;
    target.languageText = null;
    target.yearText = null;
    target.primaryStateText = null;
    target.stateProgressText = null;
    target.localeText = null;
    target.stateTextLayout = null;
    target.primaryActionLayout = null;
    target.watchParentLayout = null;
    target.streamImageView = null;

    // Each listener captured target, so removing it breaks the link from the view back to the
    // activity. The private field is then cleared as well.
    secondaryStateView.setOnClickListener(null);
    secondaryStateView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
    reportIssueView.setOnClickListener(null);
    reportIssueView = null;
    watchLayoutView.setOnClickListener(null);
    watchLayoutView = null;
    collapseButtonView.setOnClickListener(null);
    collapseButtonView = null;
    commentCollapseButtonView.setOnClickListener(null);
    commentCollapseButtonView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    primaryButtonLayoutView.setOnClickListener(null);
    primaryButtonLayoutView = null;
    mainContentView.setOnClickListener(null);
    mainContentView = null;

    // Clearing target last marks this binding as unbound for the check at the top of this method.
    this.target = null;
  }
}
