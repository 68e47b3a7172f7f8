/*
 * Receives a tapped item with its group and child positions and the clicked view's id.
 */
package com.dorvenia.sadakplay.ui;

import android.view.View;

import com.dorvenia.sadakplay.data.content.ContentItem;

public interface ItemClickListener {
    void onItemClick(View view, ContentItem contentItem, int groupPosition, int childPosition, int viewId);
}
