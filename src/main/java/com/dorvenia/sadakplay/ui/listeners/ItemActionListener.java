/*
 * Reports a menu action on a list item, with the item's view.
 */
package com.dorvenia.sadakplay.ui.listeners;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(int position, int menuId, View view);
}
