/*
 * Shows a loading screen with a 30-second countdown, started once the host activity is created and
 * cancelled when the view is destroyed. When the countdown runs out, the timer shows a
 * still-loading message and calls the static loadCallback if one is set. An optional ContentType
 * argument selects the waiting message.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ui.RefreshListener;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingFragment extends Fragment {
    private Logger LOG  = LoggerFactory.getLogger(LoadingFragment.class);
    TextView timeoutText ;
    TextView messageText;

    /**
     * Created with the fragment; runs for 30000 ms and ticks every 1000 ms.
     */
    public CountDownTimer countDownTimer = new TimeoutCountDownTimer(this,30000, 1000);

    /**
     * Static, so one listener is shared by every instance; the timer reads it when time runs out.
     */
    static  RefreshListener loadCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_loading, container, false);

        // With no arguments, the layout's default message stays.
        int  contentType = -1;

        if(getArguments()!=null){
            contentType = getArguments().getInt("ContentType");
        }

        timeoutText = (TextView)view.findViewById(R.id.timeout_count);
        messageText = (TextView)view.findViewById(R.id.message);

        if(contentType == ContentState.CURRENT_STATE_DOWNLOADED.getValue()){
            messageText.setText(R.string.fetching_videos_please_wait);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         countDownTimer.start();

    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes away, so onTick and onFinish stop writing to its text
        // views.
        countDownTimer.cancel();
        super.onDestroyView();
    }

}
