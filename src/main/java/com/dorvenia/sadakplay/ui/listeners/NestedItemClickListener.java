/*
 * Reports a click inside a nested list; sharedView carries the tapped view.
 */
package com.dorvenia.sadakplay.ui.listeners;

import android.view.View;

public interface NestedItemClickListener {
    void onNestedItemClick(int viewId, int position, int type, View sharedView);
}
