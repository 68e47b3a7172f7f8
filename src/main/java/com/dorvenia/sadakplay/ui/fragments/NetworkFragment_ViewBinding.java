/*
 * Connects a NetworkFragment to its inflated layout. The constructor assigns the required status
 * TextView and attaches click listeners to up to eight optional rows, each forwarding to one
 * fragment method. Each row that is found is kept in a field so unbind can detach its listener;
 * rows missing from the layout leave their field null and are skipped in both places. unbind may
 * run once; a second call throws IllegalStateException because target is cleared at the end.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

/**
 * This view binder binds an instance of {@link NetworkFragment}
 */
public class NetworkFragment_ViewBinding<T extends NetworkFragment> implements Unbinder {

    protected T target;

    /**
     * Each field is null when the layout lacks the matching id; otherwise it holds the row so
     * unbind can remove its listener.
     */
    private View spotShareLayout;
    private View preferredLangLayout;
    private View settingsLayout;
    private View notificationLayout;
    private View rateUsLayout;
    private View spotDownloadLayout;
    private View feedbackLayout;
    private View inviteLayout;

    @UiThread
    public NetworkFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // ButterKnife's Utils throws when the id is missing or the view is not a TextView, so this
        // view is mandatory, unlike the rows below.
        target.spotStatusText = Utils.findRequiredViewAsType(source, R.id.spot_status_text, "field 'spotStatusText'", TextView.class);

        View view;

        // Rows are looked up with plain findViewById to match the fragment's @Optional handlers; a
        // missing row is simply left unwired.
        view = source.findViewById(R.id.spot_share_layout);
        if (view != null) {
            spotShareLayout = view;
            // ButterKnife's debouncing listener ignores repeat clicks until the first click has
            // been processed.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.startSpotShareDialog();
                }
            });
        }

        view = source.findViewById(R.id.preferred_lang_layout);
        if (view != null) {
            preferredLangLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.startOfflineSpotsActivity();
                }
            });
        }

        view = source.findViewById(R.id.settings_layout);
        if (view != null) {
            settingsLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.startSettingsActivity();
                }
            });
        }

        view = source.findViewById(R.id.notification_layout);
        if (view != null) {
            notificationLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.startNotificationsActivity();
                }
            });
        }

        view = source.findViewById(R.id.rate_us_layout);
        if (view != null) {
            rateUsLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.showRateUsPopUp();
                }
            });
        }

        // The spot_download row forwards to callInviteBottomSheet, which opens device search.
        view = source.findViewById(R.id.spot_download_layout);
        if (view != null) {
            spotDownloadLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.callInviteBottomSheet();
                }
            });
        }

        view = source.findViewById(R.id.feedback_layout);
        if (view != null) {
            feedbackLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.callForSupport();
                }
            });
        }

        view = source.findViewById(R.id.invite_layout);
        if (view != null) {
            inviteLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.callInviteFriend();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is nulled at the end of this method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, the fragment has no status view until the next bind.
        target.spotStatusText = null;

        if (spotShareLayout != null) {
            spotShareLayout.setOnClickListener(null);
            spotShareLayout = null;
        }
        if (preferredLangLayout != null) {
            preferredLangLayout.setOnClickListener(null);
            preferredLangLayout = null;
        }
        if (settingsLayout != null) {
            settingsLayout.setOnClickListener(null);
            settingsLayout = null;
        }
        if (notificationLayout != null) {
            notificationLayout.setOnClickListener(null);
            notificationLayout = null;
        }
        if (rateUsLayout != null) {
            rateUsLayout.setOnClickListener(null);
            rateUsLayout = null;
        }
        if (spotDownloadLayout != null) {
            spotDownloadLayout.setOnClickListener(null);
            spotDownloadLayout = null;
        }
        if (feedbackLayout != null) {
            feedbackLayout.setOnClickListener(null);
            feedbackLayout = null;
        }
        if (inviteLayout != null) {
            inviteLayout.setOnClickListener(null);
            inviteLayout = null;
        }

        this.target = null;
    }
}
