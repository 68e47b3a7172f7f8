/*
 * Runs the hotspot sharing screen: it injects a P2PController, shows a toolbar and the
 * notification title, and on each resume decides how to proceed. When mobile data is off it starts
 * send mode and registers itself for notification clicks. When mobile data is on it shows a sheet
 * whose callbacks either finish the screen or check mobile data again. Pressing back stops the
 * server and finishes.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.listeners.ActionListener;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.app.util.NetworkUtils;

import javax.inject.Inject;

/**
 *  This class contains activity code for hotspot flow
 */
public class HotspotActivity extends AppCompatActivity implements ActionListener {

    @Inject
    protected P2PController p2PController;
    private TextView hotspotNameView;
    //bottom dialog fragment variables
    private MyBottomSheetDialogFragment bottomSheet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Injection precedes onResume, which calls p2PController through resumeHotspotFlow.
        DaggerUtil.inject(this);
        setContentView(R.layout.activity_hotspot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("WiFi HotSpot");
        hotspotNameView = (TextView) findViewById(R.id.hotspot_name);
        String notificationTitle = RequestParser.getNotificationTitle(this, false);
        // The title is shown only if the layout has a hotspot_name view.
        if (hotspotNameView != null) {
            hotspotNameView.setText(notificationTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first open and on every return, so send mode is started again and the listener
        // re-registered each time mobile data is found off.
        resumeHotspotFlow();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the server whenever the user leaves by back; the toolbar up arrow leads here too.
        p2PController.stopServer();
        finish();
    }

    /**
     * Returns true when mobile data is on and a sheet is showing. Returning false lets
     * resumeHotspotFlow start send mode, and a sheet already showing is not shown again.
     */
    final boolean showShareSheet(){
        if(!NetworkUtils.isMobileDataEnabled(getApplicationContext())){
            return false;
        }
        // Each new sheet replaces the field, so only the latest one is checked on later calls.
        if(bottomSheet == null || !bottomSheet.isShowing()) {
            bottomSheet = new MyBottomSheetDialogFragment();
            bottomSheet.setBaseData(this, "Send video like SHAREit", 17);
            bottomSheet.setBottomSheetListener(new SeekListener() {
                @Override
                public void onCancelled() {
                    // Dismissing the sheet closes the whole screen.
                    finish();
                }

                @Override
                public void onProgressStart(final Object pos) {
                    // Mobile data is read again at this moment: off leads to resumeHotspotFlow,
                    // which then starts send mode; on leads back to showShareSheet, which does
                    // nothing new while this sheet still shows.
                    if (!NetworkUtils.isMobileDataEnabled(getApplicationContext())) {
                        resumeHotspotFlow();
                    } else {
                        //show bottom sheet
                        showShareSheet();
                    }
                }

                @Override
                public void onProgressStop(final Object pos) {
                    finish();
                }

            });
            bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
            return true;
        }
        return true;
    }

    final void resumeHotspotFlow() {
        if (!showShareSheet()) {
            //start send mode and listen for notification clicks
            p2PController.startSendModeQuietly();
            NotificationClickBroadCast.setStoreListener(this);
        }
    }

    @Override
    public void onAction() {

    }
}
