/*
 * Assigns six required views of a PlayListFragment layout through ButterKnife's Utils, which
 * throws if an id is missing or has the wrong type. No listeners are attached, so unbind only
 * nulls the same six fields and then the target, throwing if it is called again.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

/**
 * This view binder binds an instance of {@link PlayListFragment}.
 *
 */
public class PlayListFragment_ViewBinding<T extends PlayListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PlayListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The declared class must match the layout; for example, main_layout must be a
        // NestedScrollView and play_list_item_movie a LinearLayout.
        target.playListRecyclerView = Utils.findRequiredViewAsType(source, R.id.playlist_recyclerview, "field 'playListRecyclerView'", RecyclerView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
        target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_textview, "field 'loadingText'", TextView.class);
        target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'loadingProgressBar'", ProgressBar.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'nestedScrollView'", NestedScrollView.class);
        target.playListItemLayout = Utils.findRequiredViewAsType(source, R.id.play_list_item_movie, "field 'playListItemLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.playListRecyclerView = null;
        target.errorText = null;
        target.loadingText = null;
        target.loadingProgressBar = null;
        target.nestedScrollView = null;
        target.playListItemLayout = null;

        this.target = null;
    }
}
