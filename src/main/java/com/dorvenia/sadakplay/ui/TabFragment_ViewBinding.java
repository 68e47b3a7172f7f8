/*
 * Binds TabFragment's progress layout and nested scroll view from an inflated view, and clears
 * them again later. The constructor looks up both views by id and fails if either is missing or of
 * the wrong type. unbind nulls both fields and its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.dorvenia.sadakplay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class TabFragment_ViewBinding<T extends TabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TabFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'loadingProgressLayout'", LinearLayout.class);
    target.tabNestedScrollView = Utils.findRequiredViewAsType(source, R.id.tab_nested_scroll_view, "field 'tabNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.loadingProgressLayout = null;
    target.tabNestedScrollView = null;

    this.target = null;
  }
}
