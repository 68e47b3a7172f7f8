/*
 * Binds the HomeFragment's layout views to its fields by id and wires the search button to the
 * fragment's videoSearchClick, then undoes both in unbind. The constructor looks up each view
 * inside source and casts it to the field's type. It keeps the search button in a private field so
 * unbind can detach its listener later. unbind clears every field it filled, removes that listener
 * and drops target, after which the binding cannot be unbound again.
 */
package com.dorvenia.sadakplay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * The fragment being bound, non-null from construction until unbind; unbind checks it for null
   * to detect a second call.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener, since the fragment gets no field for this
   * button.
   */
  private View searchVideoButtonView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.tvOR = Utils.findRequiredViewAsType(source, R.id.or, "field 'tvOR'", TextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", Button.class);
    target.mExplore = Utils.findRequiredViewAsType(source, R.id.explore, "field 'mExplore'", Button.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorlayout, "field 'errorLayout'", LinearLayout.class);
    target.tvErrorMesssage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvErrorMesssage'", TextView.class);
    target.videoRequestLayout = Utils.findRequiredViewAsType(source, R.id.video_request_layout, "field 'videoRequestLayout'", ConstraintLayout.class);
    target.loadingProgressLayout = Utils.findRequiredViewAsType(source, R.id.home_progress_layout, "field 'loadingProgressLayout'", LinearLayout.class);
    target.mainNestedScrollView = Utils.findRequiredViewAsType(source, R.id.main_nested_scroll_view, "field 'mainNestedScrollView'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.listTypeRecycler = Utils.findRequiredViewAsType(source, R.id.list_type_recyclerview, "field 'listTypeRecycler'", RecyclerView.class);
    target.typeTablayout = Utils.findRequiredViewAsType(source, R.id.type_tab, "field 'typeTablayout'", TabLayout.class);
    // Looked up as a plain View with no cast, because only its click is used.
    view = Utils.findRequiredView(source, R.id.search_video_btn, "method 'videoSearchClick'");
    searchVideoButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs videoSearchClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end, so a second unbind fails here instead of running on
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOR = null;
    target.mRefresh = null;
    target.mExplore = null;
    target.errorLayout = null;
    target.tvErrorMesssage = null;
    target.videoRequestLayout = null;
    target.loadingProgressLayout = null;
    target.mainNestedScrollView = null;
    target.mRecyclerView = null;
    target.errorText = null;
    target.listTypeRecycler = null;
    target.typeTablayout = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    searchVideoButtonView.setOnClickListener(null);
    searchVideoButtonView = null;

    this.target = null;
  }
}
