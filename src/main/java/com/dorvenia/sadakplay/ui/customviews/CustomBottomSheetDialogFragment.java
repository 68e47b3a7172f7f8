package com.dorvenia.sadakplay.ui.customviews;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;

/**
 * Base of the app's bottom sheets: injects the sheet and tracks whether it is up. isShowing is
 * true from show until the sheet is dismissed, so a caller that checks it right after show does
 * not open a second sheet while the first is still being added.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    boolean showing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtil.inject(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    /**
     * Marks the sheet gone at once (the dialog's own dismiss message comes later) and removes it;
     * a sheet that was never added or is already gone is left alone.
     */
    protected void dismissSheet() {
        showing = false;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
