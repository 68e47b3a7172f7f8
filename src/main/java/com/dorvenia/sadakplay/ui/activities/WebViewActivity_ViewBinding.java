/*
 * Links WebViewActivity's web view field to the view with id webview in a source view, and clears
 * it on unbind.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'commonWebView'", WebView.class);
  }

  @CallSuper @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the target reference is cleared after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonWebView = null;

    this.target = null;
  }
}
