/*
 * Forwards debounced clicks on the content state button to the fragment's processPrimaryState
 * method.
 */
package com.dorvenia.sadakplay.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MyDownloadsFragment_ViewBinding$8 extends DebouncingOnClickListener {
  final MyDownloadsFragment_ViewBinding binding;

  final MyDownloadsFragment fragment;

  /**
   * The content state button has no field on the fragment; this listener is its only link to it.
   */
  MyDownloadsFragment_ViewBinding$8(MyDownloadsFragment_ViewBinding binding,
      MyDownloadsFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.processPrimaryState();
  }
}
