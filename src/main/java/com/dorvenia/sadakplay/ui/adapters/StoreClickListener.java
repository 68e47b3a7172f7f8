/*
 * Callback for a tapped store row, given the clicked view, the full store list and the row's
 * position.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.view.View;

import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;

import java.util.List;

public interface StoreClickListener {
    void onStoreClick(View view, List<SadakPlayStoreData> publicStores, int position);
}
