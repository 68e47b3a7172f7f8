/*
 * Counts down for a LoadingFragment, writing the remaining whole seconds into its timeout text on
 * each tick. When time runs out, it shows the wait and still-loading texts, then calls the
 * fragment's shared loadCallback if one is set.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.CountDownTimer;

import com.dorvenia.sadakplay.R;

class TimeoutCountDownTimer extends  CountDownTimer {
    final LoadingFragment owner;

    TimeoutCountDownTimer(LoadingFragment owner, long maxTime, long interval) {
        super(maxTime, interval);
        this.owner = owner;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division rounds down: 12500 ms left shows 12.
        int time = (int) (millisUntilFinished / 1000);
        owner.timeoutText.setText(time+"");
    }

    public void onFinish() {
        owner.timeoutText.setText(R.string.wait);
        owner.messageText.setText(R.string.still_loading);

        if(LoadingFragment.loadCallback!=null)
            LoadingFragment.loadCallback.onRefresh();
    }
}
