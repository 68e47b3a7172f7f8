/*
 * Callback that carries a view, an action type code and two string values.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.view.View;

public interface ViewActionListener {
    void onAction(View view, int actionType, String valuePacket1, String valuePacket2);
}
