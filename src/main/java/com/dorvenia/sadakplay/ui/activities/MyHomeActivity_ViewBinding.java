/*
 * Finds the drawer, navigation view, pager, language spinner and its layout in the source view and
 * stores each one in a field of the target activity. It also routes clicks on the search button to
 * the target's onSearch. The constructor must run before the activity uses those fields, and
 * unbind undoes everything it set up.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

/**
 * Binds the drawer, pager and language spinner of {@link MyHomeActivity}, and its search click.
 */
public class MyHomeActivity_ViewBinding<T extends MyHomeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can take the click listener off the same view it was set on.
   */
  private View searchButton;

  @UiThread
  public MyHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: the quoted text names the field in the error Butter Knife raises
    // when the id is missing or the view has another type.
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.supportedLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.supported_language_spinner, "field 'supportedLanguageSpinner'", AppCompatSpinner.class);
    target.supportedLanguageSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.supported_language_spinner_layout, "field 'supportedLanguageSpinnerLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onSearch'");
    searchButton = view;
    // The debouncing listener lets a quick double tap call onSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNavigationView = null;
    target.mDrawerLayout = null;
    target.mViewPager = null;
    target.supportedLanguageSpinner = null;
    target.supportedLanguageSpinnerLayout = null;

    // Taking the listener off the button releases the anonymous listener, which holds a reference
    // to the target.
    searchButton.setOnClickListener(null);
    searchButton = null;

    this.target = null;
  }
}
