/*
 * Runs the first-launch onboarding screen. Users already marked onboarded go straight to the
 * splash screen; everyone else sees a language picker and a terms checkbox. The picker appears
 * when the remote config fetch reports back, or when an 8-second countdown ends, whichever calls
 * the timer's onFinish first. Get Started stores the chosen language, logs an analytics event with
 * the connection type, marks the user onboarded, saves user metadata on a background thread and
 * opens the splash screen. The fetch callback, the timer and onDestroy all share onboardTimer and
 * each cancels or clears it.
 */
package com.dorvenia.sadakplay.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.parse.UserMetaData;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ConfigManager;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MyOnboardActivity extends AppCompatActivity {

    static Logger LOG = LoggerFactory.getLogger(MyOnboardActivity.class);
    /**
     * Filled by DaggerUtil.inject in onCreate, before fetchConfig uses it.
     */
    @Inject
    ConfigManager configHandler;
    @BindView(R.id.language_spinner)
    AppCompatSpinner languageSpinner;
    /**
     * Wraps the spinner and starts hidden until showLanguageSelector fades it in.
     */
    @BindView(R.id.language_frame_layout)
    FrameLayout movieIndustryLayout;
    /**
     * Looked up by hand in init rather than bound. It stays disabled until the checkbox row
     * finishes fading in or the checkbox is ticked.
     */
    Button getStartedButton;
    Handler handler = new Handler();
    /**
     * Index-aligned with nativeLanguageNames: a native name's index picks the code at that same
     * index here.
     */
    List<String> languageCodes = new ArrayList<>();
    List<String> nativeLanguageNames = new ArrayList<>();
    /**
     * Keys are metadata column names and values are Android package names. Each entry becomes a
     * has-column on UserMetaData, true when that package is installed.
     */
    public final Map<String, String> appPackages = new HashMap<String, String>() {{
        put("hasHooq", "tv.hooq.android");
        put("hasYoutube", "com.google.android.youtube");
        put("hasYoutubeGo", "com.google.android.apps.youtube.mango");
        put("hasHungama", "com.hungama.myplay.activity");
        put("hasHotstar", "in.startv.hotstar");
        put("hasVoot", "com.tv.v18.viola");
        put("hasErosnow", "com.erosnow");
        put("hasViu", "com.viu.phone");
        put("hasNetflix", "com.netflix.mediaclient");
        put("hasAmazon", "com.amazon.avod.thirdpartyclient");
        put("hasSunNxt", "com.suntv.sunnxt");
        put("hasFastFilmz", "com.fastfilmz.android");
    }};
    /**
     * Non-null only while the countdown is pending; onFinish and onDestroy both reset it to null.
     */
    CountDownTimer onboardTimer;
    ImageView[] logoImages = new ImageView[4];
    private TextView privacyText;
    private AppCompatCheckBox privacyCheckBox;
    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before setContentView so the first layout is already drawn full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_onboard);

        // Injection and view binding must both happen before init, which uses configHandler and
        // the bound spinner.
        DaggerUtil.inject(this);
        ButterKnife.bind(this);

        if (AppHelper.isUserOnboarded(this)) {
            startActivity(new Intent(MyOnboardActivity.this, MySplashActivity.class));
            // Gives the splash start 200 ms before this activity finishes.
            finishDelayed();
        } else
            init();
    }

    int lastSelectedPosition = 0;

    /**
     * Fades the spinner frame in over 300 ms, then hides the progress view, swaps the frame
     * background for the arrow and shows the spinner. After a 400 ms delay the checkbox row fades
     * in over 500 ms and then enables the button.
     */
    final void showLanguageSelector() {
        movieIndustryLayout.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.language_progress).setVisibility(View.GONE);
                findViewById(R.id.language_frame_layout).setBackgroundResource(R.drawable.spinner_arrow);
                languageSpinner.setVisibility(View.VISIBLE);
            }
        }).start();
        findViewById(R.id.checkbox_layout).animate().alpha(1.0f).setDuration(500).setStartDelay(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.checkbox_layout).setAlpha(1f);
                getStartedButton.setEnabled(true);
            }
        }).start();
        List<String> languages = new ArrayList();
        languages.addAll(Arrays.asList(AppConfig.localizedLanguages));
        // The "Select" placeholder at index 0 shifts every language one position past its index in
        // AppConfig.localizedLanguages.
        languages.add(0, "Select");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setSelection(0);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onLanguageSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });
    }

    final void onLanguageSelected(int position) {
        // Position 0 is the placeholder, so selecting it against a lastSelectedPosition of 0
        // leaves the background as it is.
        if (position != lastSelectedPosition) {
            // Maps the visible name to its AppConfig.languages code and lowercases it. A code that
            // lowercases to tamil, telugu or kannada picks its own drawable; any other code keeps
            // the default.
            String language = toLanguageCode(languageSpinner.getSelectedItem().toString()).toLowerCase();
            int res = R.drawable.background_video_default;
            switch (language) {
                case "tamil":
                    res = R.drawable.onboard_tamil;
                    break;
                case "telugu":
                    res = R.drawable.onboard_telugu;
                    break;
                case "kannada":
                    res = R.drawable.onboard_kannada;
                    break;
            }
            backgroundImage.setImageResource(res);
        }
    }

    /**
     * When offline, fetchConfig calls showLanguageSelector synchronously, before the views below
     * are looked up. This works because getStartedButton is only touched inside an animation-end
     * callback, which runs after init returns.
     */
    private void init() {
        fetchConfig();

        getStartedButton = (Button) findViewById(R.id.btnGetStarted);
        privacyText = (TextView) findViewById(R.id.tvprivacy);
        privacyCheckBox = (AppCompatCheckBox) findViewById(R.id.chkprivacy);
        backgroundImage = (ImageView) findViewById(R.id.image_bg);
        applyLogoStyle((TextView) findViewById(R.id.logo_label));
        initPrivacyText();
        // A checkbox tick or the end of the checkbox-row animation re-enables the button.
        getStartedButton.setEnabled(false);
        nativeLanguageNames.addAll(Arrays.asList(getResources().getStringArray(R.array.preferred_languages_native)));

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder is still selected, so the spinner shakes and nothing is saved.
                if (languageSpinner.getSelectedItemPosition() == 0) {
                    languageSpinner.startAnimation(AnimationUtils.loadAnimation(MyOnboardActivity.this, R.anim.shake));
                    return;
                }
                // Disabled at once so a second tap cannot repeat the save and navigation.
                getStartedButton.setEnabled(false);
                languageCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.preferred_languages)));
                String selectedLang = languageSpinner.getSelectedItem().toString();
                // Every spinner entry must also appear in preferred_languages_native. If one is
                // missing, indexOf returns -1 and get throws.
                final String preferredLanguage = languageCodes.get(nativeLanguageNames.indexOf(selectedLang));
                List<NameValuePair> eventParams = new ArrayList<NameValuePair>() {{
                    add(new NameValuePair("Language", preferredLanguage));
                }};
                String carrier = null;
                boolean hasWiFi = false;
                boolean hasData = false;
                // Wi-Fi connected with connectivity gives "Wifi". Connected with mobile data on
                // and no Wi-Fi gives "MobileData : " plus the operator's short name. Anything else
                // sends FirstConnect with a null value, and the metadata gets an empty carrier.
                if (NetworkUtils.isWifiConnected(MyOnboardActivity.this) && NetworkUtils.isConnectedToOtherNetwork(MyOnboardActivity.this)) {
                    eventParams.add(new NameValuePair("FirstConnect", "Wifi"));
                    LOG.info("--------sending FirstConnect Wifi ");
                    hasWiFi = true;
                    carrier = "Wifi";
                } else if (NetworkUtils.isConnectedToOtherNetwork(MyOnboardActivity.this) && NetworkUtils.isMobileDataEnabled(MyOnboardActivity.this) && !NetworkUtils.isWifiConnected(MyOnboardActivity.this)) {
                    hasData = true;
                    carrier = "MobileData : " + NetworkUtils.getShortOperatorName(MyOnboardActivity.this);
                    eventParams.add(new NameValuePair("FirstConnect", carrier));
                } else {
                    eventParams.add(new NameValuePair("FirstConnect", null));
                }
                final boolean hasWiFiC = hasWiFi;
                final boolean hasDataC = hasData;
                final String carrierC = carrier;
                AnalyticsTracker.trackScreenEvent(MyOnboardActivity.this, "app_onboard_screen_shown", eventParams);
                AppPreferences.setPreferredMovieIndustry(MyOnboardActivity.this, preferredLanguage);
                // Only RuntimeException is caught. If the onboard save throws, the onboarded flag
                // and metadata are skipped, but navigation to the splash screen still happens.
                try {
                    ProfileHandler.saveUserOnBoardData(getApplicationContext());
                    AppHelper.setUserOnboarded(MyOnboardActivity.this, true);
                    saveUserMetaData(hasWiFiC, hasDataC, carrierC, preferredLanguage);
                } catch (RuntimeException e) {
                    LOG.error(e.getMessage());
                }
                LOG.info("--- started Home Activity");
                Intent intent = new Intent(getApplicationContext(), MySplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                finishDelayed();
            }
        });
    }

    /**
     * The timer is started first so onboardTimer is non-null when the offline branch calls its
     * onFinish directly.
     */
    private void fetchConfig() {
        startOnboardTimer();
        if (NetworkUtils.isConnectedToOtherNetwork(this)) {
            configHandler.fetchConfigFromParse(new ResultCallback() {

                @Override
                public void onResult(Object obj, Exception e) {
                    // Runs on success and on failure alike. The null check skips the call when the
                    // countdown already finished or onDestroy cleared the timer.
                    LOG.error("Excpetion " + e);
                    LOG.info("Shoudl ? cancel ");
                    if (onboardTimer != null)
                        onboardTimer.onFinish();
                }
            });
        } else {
            onboardTimer.onFinish();
        }
    }

    private void startOnboardTimer() {
        // Eight seconds with one-second ticks that do nothing; only onFinish matters.
        onboardTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showLanguageSelector();
                // Cancelling matters when onFinish is called by hand while the countdown is still
                // running. Otherwise it would fire again at 8 s and rebuild the selector a second
                // time.
                onboardTimer.cancel();
                onboardTimer = null;
            }
        };
        onboardTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown from calling showLanguageSelector on a destroyed activity.
        if (onboardTimer != null) {
            onboardTimer.cancel();
            onboardTimer = null;
        }
        super.onDestroy();
    }


    /**
     * LinkMovementMethod makes the anchors in the HTML open on tap. After that, the checkbox state
     * alone decides whether the button is enabled.
     */
    public void initPrivacyText() {
        privacyText.setClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setLinkTextColor(getResources().getColor(R.color.accent));
        privacyText.setText(Html.fromHtml("By clicking Get Started, you agree to our<br/> <a href='http://www.company.example/policy/ToS.html'> Terms of Service </a> and <a href='http://www.company.example/policy/Privacy.html'>Privacy Policy</a>"));
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                getStartedButton.setEnabled(isChecked);
            }
        });
    }


    /**
     * Searches localizedLanguages backwards and returns the code at the same index of
     * AppConfig.languages. For example, a name at index 2 gives languages[2]. Both arrays
     * must share the same order.
     */
    public String toLanguageCode(String s) {
        int i = AppConfig.localizedLanguages.length - 1;

        // Searching from the end means that when a name appears twice, the later index wins.
        for (; i >= 0; i--) {
            if (AppConfig.localizedLanguages[i]
                    .equals(s)) {
                break;
            }
        }
        // Unknown names fall back to the first language code
        if (i < 0) {
            i = 0;
        }

        return AppConfig.languages[i];
    }

    final void finishDelayed() {
        // Delays finish by 200 ms so the started activity and the fade transition can begin first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    final void saveUserMetaData(final boolean hasWiFi, final boolean hasData, final String carrier, final String preferredLanguage) {
        // The lookup is asynchronous. When an object comes back, a new thread fills in the fields
        // and installed-app flags and queues a save with saveObjectEventually. Null carrier or
        // language values are stored as empty strings.
        ProfileHandler.getUserMetaData(getApplicationContext(), new ResultCallback() {
            @Override
            public void onResult(final Object object, Exception e) {
                LOG.info("setUserMeta Data onComplete " + object + " " + e);
                if (object != null)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserMetaData obj = (UserMetaData) object;
                            LOG.info("setUserMeta Data onComplete " + obj.hasWiFi());
                            obj.setHasWiFi(hasWiFi);
                            obj.setHasData(hasData);
                            obj.setCarrier(carrier != null ? carrier : "");
                            obj.setPreferredLanguage(preferredLanguage != null ? preferredLanguage : "");
                            obj.setHasShareIt(AppHelper.isAnyshareGpsInstalled(getApplicationContext()));
                            obj.setHasPaytm(AppHelper.isPaytmInstalled(getApplicationContext()));
                            for (String appName : appPackages.keySet()) {
                                obj.setHasColumns(appName, AppHelper.isAppInstalled(MyOnboardActivity.this, appPackages.get(appName)));
                            }
                            obj.saveObjectEventually(getApplicationContext());
                        }
                    }).start();
                // Logs on every result, printing "Nothing" when no exception was given.
                LOG.error(e != null ? e.getMessage() : "Nothing");
            }
        });
    }

    private void applyLogoStyle(TextView logoLabel) {
        // The font is loaded from assets on each call; Typeface.createFromAsset throws a
        // RuntimeException if the file is missing.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/28 Days Later.ttf");
        logoLabel.setTypeface(font);
        logoLabel.setText(getString(R.string.sadak_play));
    }
}
