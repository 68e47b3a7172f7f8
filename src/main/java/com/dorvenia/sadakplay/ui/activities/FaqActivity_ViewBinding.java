/*
 * Connects FaqActivity's view fields and help button to the inflated layout and undoes that on
 * unbind. The constructor looks up four views by id and assigns them to the activity, then wires
 * the help button to invokeBottomSheet. unbind nulls those same fields and removes the click
 * listener, and the target field records whether the binding is still live.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

/**
 * Binds the views and the click handler of FaqActivity.
 */
public class FaqActivity_ViewBinding<T extends FaqActivity> implements Unbinder {
    protected T target;

    private View needHelpView;

    @UiThread
    public FaqActivity_ViewBinding(final T activity, final View rootView) {
        this.target = activity;
        // Each required lookup throws if the id is missing or of a different type; the quoted text
        // names the field in that error.
        activity.faqRecyclerView = Utils.findRequiredViewAsType(rootView, R.id.faq_recyclerview, "field 'faqRecyclerView'", RecyclerView.class);
        activity.categorySpinner = Utils.findRequiredViewAsType(rootView, R.id.spinner_category, "field 'categorySpinner'", Spinner.class);
        activity.toolbar = Utils.findRequiredViewAsType(rootView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.progressLayout = Utils.findRequiredViewAsType(rootView, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
        this.needHelpView = Utils.findRequiredView(rootView, R.id.need_help_btn, "method 'invokeBottomSheet'");
        // The debouncing listener drops clicks that arrive right after one it has handled, so a
        // quick double tap opens one sheet.
        this.needHelpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                activity.invokeBottomSheet();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final T activity = this.target;
        // A null target means unbind already ran, so a second call fails here instead of clearing
        // nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity.faqRecyclerView = null;
        activity.categorySpinner = null;
        activity.toolbar = null;
        activity.progressLayout = null;

        this.needHelpView.setOnClickListener(null);
        this.needHelpView = null;

        this.target = null;
    }
}
