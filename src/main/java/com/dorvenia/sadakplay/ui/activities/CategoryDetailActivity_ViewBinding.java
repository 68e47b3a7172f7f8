/*
 * Wires a CategoryDetailActivity to its layout. The constructor looks up the list, count text,
 * toolbar and progress layout by id, assigns them to the target's fields, and routes taps on the
 * search button to videoSearchClick. unbind reverses this and may be called at most once per
 * binding.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

/**
 * @overview Binds the views and the search click handler of {@link CategoryDetailActivity}.
 */

public class CategoryDetailActivity_ViewBinding<T extends CategoryDetailActivity> implements Unbinder {
  protected T target;

  private View searchVideoButton;

  @UiThread
  public CategoryDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type, so a
    // layout mismatch fails here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_video_btn, "method 'videoSearchClick'");
    searchVideoButton = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.countTextView = null;
    target.toolbar = null;
    target.progressLayout = null;

    searchVideoButton.setOnClickListener(null);
    searchVideoButton = null;

    this.target = null;
  }
}
