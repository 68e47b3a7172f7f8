/*
 * Shows the about screen with the app version and the user name, and opens an external page for
 * each tapped link view. It also checks for a newer app build. The update check asks the injected
 * ConfigHandler to make config available, then compares this build's version code with
 * AppConfig.latestVersionCode and shows either a bottom sheet or a toast. At most one bottom sheet
 * is kept in the bottomSheet field, and every outcome of the check closes any earlier one.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ConfigHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;

import javax.inject.Inject;

/**
 * @overview The activity that shows about screen, it contains media links, the version of the app and the user id.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by AboutActivity$$InjectAdapter, which assigns this field directly, so the field cannot
     * be private.
     */
    @Inject
    ConfigHandler configHandler;
    /**
     * Holds the sheet most recently shown by checkForUpdate, or null before the first update
     * offer.
     */
    CustomBottomSheetDialogFragment bottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that configHandler is set before any lifecycle
        // code can use it.
        DaggerUtil.inject(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_about));
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.version)).setText("Version: " + AppHelper.getAppVersionName(this));
        ((TextView) findViewById(R.id.user_id)).setText(ParseUtil.getUsername(AboutActivity.this));

        // Must follow setSupportActionBar, which installs the toolbar as the action bar this call
        // returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Takes a View so it can serve as a click handler; the result arrives later through the
     * callback.
     */
    public void checkForUpdate(View view) {
        configHandler.ensureConfig(new ResultCallback() {
            @Override
            public void onResult(Object data, Exception e) {
                // The check counts as successful only when no exception was passed and the
                // callback's data is true.
                if (e == null && (boolean) data) {
                    // 69 is this build's version code; offer the update when the configured one is newer.
                    if (69 < AppConfig.latestVersionCode) {
                        // Closes any sheet still open from an earlier check so that two sheets are
                        // never stacked.
                        if (bottomSheet != null) {
                            ((MyBottomSheetDialogFragment) bottomSheet).close();
                        }

                        bottomSheet = new MyBottomSheetDialogFragment();
                        ((MyBottomSheetDialogFragment) bottomSheet).setBaseData(AboutActivity.this
                                , "", 16);
                        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
                    } else {
                        AppHelper.showShortToast(getApplicationContext(), "You already have latest");
                        if (bottomSheet != null) {
                            ((MyBottomSheetDialogFragment) bottomSheet).close();
                        }
                    }
                } else {
                    // Reached when ensureConfig passes an exception or a false result.
                    AppHelper.showShortToast(getApplicationContext(), "Couldn't verify, Try connecting to internet.");
                    if (bottomSheet != null) {
                        ((MyBottomSheetDialogFragment) bottomSheet).close();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View clickedView) {
        // All cases share one ACTION_VIEW intent, and each case only sets its page address before
        // starting it; views with other ids start nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (clickedView.getId()) {
            case R.id.find_on_web:
                intent.setData(Uri.parse("http://www.videoapp.example"));
                startActivity(intent);
                break;
            case R.id.find_on_fb:
                intent.setData(Uri.parse("https://www.facebook.com/videoappexample"));
                startActivity(intent);
                break;

            case R.id.find_on_twitter:
                intent.setData(Uri.parse("https://twitter.com/videoappexample"));
                startActivity(intent);
                break;

            case R.id.find_on_youtube:
                intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intent);
                break;

            case R.id.terms_and_services:

                intent.setData(Uri.parse("http://www.videoapp.example/policy/ToS.html"));
                startActivity(intent);
                break;

            case R.id.privacy_policy:
                intent.setData(Uri.parse("http://www.videoapp.example/policy/Privacy.html"));
                startActivity(intent);
                break;

        }
    }


}
