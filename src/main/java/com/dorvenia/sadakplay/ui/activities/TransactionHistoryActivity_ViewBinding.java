/*
 * Connects TransactionHistoryActivity's pager, tab layout and toolbar fields to views found by id
 * in a source view, and clears them later. Construction must happen after the layout is set so
 * that every required view can be found.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class TransactionHistoryActivity_ViewBinding<T extends TransactionHistoryActivity> implements Unbinder {
  protected T target;

  @android.support.annotation.UiThread
  public TransactionHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.myAccountViewPager = Utils.findRequiredViewAsType(source, R.id.myaccount_pager, "field 'myAccountViewPager'", ViewPager.class);
    target.myTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'myTabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @android.support.annotation.CallSuper
  @Override public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myAccountViewPager = null;
    target.myTabLayout = null;
    target.toolbar = null;

    // After this, the binding no longer holds the activity.
    this.target = null;
  }
}
