/*
 * Butter Knife binding for MyOnboardActivity. The constructor finds the two required views under
 * the source view and assigns them to the target's fields. unbind clears both fields and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.dorvenia.sadakplay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;

public class MyOnboardActivity_ViewBinding<T extends MyOnboardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOnboardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, and names the field in the
    // message.
    target.languageSpinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'languageSpinner'", AppCompatSpinner.class);
    target.movieIndustryLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.language_frame_layout, "field 'movieIndustryLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.languageSpinner = null;
    target.movieIndustryLayout = null;

    this.target = null;
  }
}
