/*
 * Connects the five view fields of PersonalityMoreActivity to their views in the layout and clears
 * them again on unbind. The constructor fails if any of the IDs is missing or has the wrong view
 * type. unbind can run only once: it nulls the fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class PersonalityMoreActivity_ViewBinding<T extends PersonalityMoreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalityMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names the field in its message, so a missing view reports which binding failed.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.detail_nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.countTextView = null;
    target.toolbar = null;
    target.progressLayout = null;
    target.nestedScrollView = null;

    this.target = null;
  }
}
