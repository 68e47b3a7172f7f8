package com.dorvenia.sadakplay.ui.customviews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the downloads tab (id swiperefresh), inflated from XML.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
