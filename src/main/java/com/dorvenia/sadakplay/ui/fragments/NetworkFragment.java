/*
 * Builds a menu screen whose rows open other screens, toggle a peer-to-peer sharing mode and pick
 * a preferred language. Click handlers are wired by the binder, which must be bound in
 * onCreateView before the status text is touched and unbound in onDestroyView. The sharing state
 * is a flag in AppPreferences. isSpotOn reads it to choose the dialog text and the status
 * visibility, and the bottom-sheet callback writes it, records a start time, and starts or stops
 * the host activity's SendModeController. The language picker fills two parallel lists from
 * AppConfig arrays and saves the chosen code back to AppPreferences.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.network.p2p.SendModeController;
import com.dorvenia.sadakplay.ui.DeviceSearchActivity;
import com.dorvenia.sadakplay.ui.HomeContentManager;
import com.dorvenia.sadakplay.ui.NotificationActivity;
import com.dorvenia.sadakplay.ui.SettingsPreferenceActivity;
import com.dorvenia.sadakplay.ui.activities.FaqActivity;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import java.util.List;

/**
 * Menu screen with Spot Share, preferred language, settings, notifications, rating, support and invite entries.
 */
public class NetworkFragment extends Fragment {
    /**
     * Logger from ORMLite's LoggerFactory, used only for the two bottom-sheet button traces.
     */
    Logger LOG = LoggerFactory.getLogger(NetworkFragment.class.getName());
    private Unbinder unbinder;

    /**
     * Assigned by NetworkFragment_ViewBinding and set back to null by its unbind, so it is usable
     * only between onCreateView and onDestroyView.
     */
    @BindView(R.id.spot_status_text)
    TextView spotStatusText;

    /**
     * Parallel to languageNames: index i of one matches index i of the other. The picker's radio
     * button ids are these indexes.
     */
    List<String> languageCodes = new ArrayList<>();

    private List<String> languageNames = new ArrayList<>();

    /**
     * Holds only the sheet opened by showBottomSheet, so a later call can close the previous one;
     * the Spot Share sheet stays local to showSpotShareDialog.
     */
    private MyBottomSheetDialogFragment spotBottomSheet;

    public NetworkFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, container, false);

        // Binding must come before the visibility call below, because spotStatusText stays null
        // until the binder assigns it.
        unbinder = ButterKnife.bind(this, view);

        if (isSpotOn(getContext())) {
            setSpotStatusVisibility(View.VISIBLE);
        } else {
            setSpotStatusVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps the lists from growing each time the view is recreated for the same
        // fragment instance, which would break the index pairing between codes and names.
        languageCodes.clear();
        languageNames.clear();
        languageCodes.addAll(Arrays.asList(AppConfig.languages));
        languageNames.addAll(Arrays.asList(AppConfig.localizedLanguages));
        String peferredLanguage = AppPreferences.getPreferredMovieIndustry(getContext());
        // The row text changes only when a saved code exists and appears in the code list;
        // otherwise the layout's default text stays.
        if (peferredLanguage != null && languageCodes.size() > 0 && languageCodes.contains(peferredLanguage)) {
            TextView preferredLangText = view.findViewById(R.id.preferred_language_text);
            preferredLangText.setText(languageNames.get(languageCodes.indexOf(AppPreferences.getPreferredMovieIndustry(getContext()))));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final void setSpotStatusVisibility(int visibility) {
        spotStatusText.setVisibility(visibility);
    }

    @OnClick(R.id.spot_share_layout)
    @Optional
    void startSpotShareDialog() {
        List<NameValuePair> labels = new ArrayList<>();
        AnalyticsTracker.trackEvent(getContext(), "app_spot_share_clicked", labels);
        // Casts the host to MyHomeActivity, so the fragment must be hosted by that activity or
        // this click throws ClassCastException.
        showSpotShareDialog(getContext(), ((MyHomeActivity) getActivity()).getP2PController());
    }

    private void showSpotShareDialog(final Context context, final SendModeController p2PController) {
        String stateString = "";
        String actionText = "";
        // The title and button label are fixed at show time. The click handler below re-reads the
        // flag, so it acts on the state at the moment of the click.
        if (isSpotOn(context)) {
            stateString = "ON";
            actionText = "Turn OFF";
        } else {
            stateString = "OFF";
            actionText = "Turn ON";
        }
        final CustomBottomSheetDialogFragment bottomSheet =
                new MyBottomSheetDialogFragment();
        ((MyBottomSheetDialogFragment) bottomSheet).setBaseData(getActivity(), "Spot Share is " + stateString, 11);

        Bundle args = new Bundle();
        args.putString("message", "Allow nearby users to spot download\nany of your videos without Internet");
        args.putString("positive_text", actionText);

        ((MyBottomSheetDialogFragment) bottomSheet).setBundle(args).setBottomSheetListener(new SeekListener() {

            @Override
            public void onProgressStart(Object object) {
                LOG.info("calling primary button");

                // Turning on is refused while mobile data is enabled: the sheet stays open with an
                // alert and nothing is saved. Otherwise the flag, start time, send mode and status
                // row all change together.
                if (!AppPreferences.isSettingOn(context)) {
                    if (NetworkUtils.isMobileDataEnabled(getContext())) {
                        ((MyBottomSheetDialogFragment) bottomSheet).showAlertLayout(true, "Please turn off mobile data!");
                    } else {
                        AppHelper.showShortToast(getContext(), "Spot Share is ON");
                        ((MyBottomSheetDialogFragment) bottomSheet).closeBottomSheet();
                        AppPreferences.setSettingOn(context, true);

                        // The start time is saved so that the off branch can report how long
                        // sharing ran.
                        AppPreferences.setStoreStartTime(context, System.currentTimeMillis());
                        AnalyticsTracker.trackEventValue(context, "APP_SADAK_STORE_ON", "source", "spot");
                        p2PController.startSendModeWithMessage("Spot Share is ON", "Nearby users can download your videos");
                        setSpotStatusVisibility(View.VISIBLE);
                    }
                } else {
                    ((MyBottomSheetDialogFragment) bottomSheet).showAlertLayout(false, "Please turn off mobile data!");
                    AppHelper.showShortToast(getContext(), "Spot Share is OFF");
                    ((MyBottomSheetDialogFragment) bottomSheet).closeBottomSheet();
                    // The duration is the current TimeUtils time minus the saved start; for
                    // example, a saved 1000 and a current 61000 give 60000. The start is then
                    // reset to -1.
                    long startTime = AppPreferences.getStoreStartTime(context);
                    long storeDuration = TimeUtils.currentTime() - startTime;
                    AppPreferences.setStoreStartTime(context, -1);
                    AnalyticsTracker.trackEventValue(context, "app_sadak_store_off", "storeDuration", storeDuration);

                    AppPreferences.setSettingOn(context, false);
                    p2PController.stopServer();
                    setSpotStatusVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressStop(Object object) {
                LOG.info("secondary clicked...");
            }

            @Override
            public void onCancelled() {

            }
        });

        // Shown through the child fragment manager, unlike showBottomSheet, which uses the parent
        // manager.
        bottomSheet.show(getChildFragmentManager(), "bottomSheet");
    }

    /**
     * Reads the same preference flag that the Spot Share callback writes, so the dialog text and
     * the status row follow it.
     */
    private boolean isSpotOn(Context context) {
        return AppPreferences.isSettingOn(context);
    }

    @OnClick(R.id.preferred_lang_layout)
    @Optional
    void startOfflineSpotsActivity() {
        HomeContentManager homeContent = HomeContentManager.getInstance();
        // While home content is still running, the picker is not shown and only a toast appears,
        // naming the language when one is known.
        if (homeContent != null && homeContent.isRunning()) {
            String message = "";
            if (homeContent.getLanguage() != null)
                message = "Downloading " + homeContent.getLanguage() + " Contents";
            AppHelper.showShortToast(getContext(), "Please Wait.. " + message);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.preferred_lang_layout, null);
            final ImageView backgroundFrame = dialogView.findViewById(R.id.background_frame);
            final RadioGroup languageGroup = dialogView.findViewById(R.id.language_radio_group);
            RadioGroup.LayoutParams layoutParams =
                    new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Context context = getContext();
            // Converts 8 dp to pixels for the current density, so the margin looks the same on all
            // screens.
            int margin = AppHelper.dpToPx(context, 8);
            layoutParams.setMargins(margin, margin, margin, margin);
            int i = 0;
            // Each button's id is its position (0, 1, 2 and so on), which later indexes
            // languageCodes directly; this relies on both lists having the same order and length.
            for (String language : languageNames) {
                RadioButton button = new RadioButton(context);
                button.setId(i++);
                button.setText(language);
                button.setTextColor(ContextCompat.getColor(context, R.color.primary_light));
                button.setLayoutParams(layoutParams);
                button.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary)));
                languageGroup.addView(button);
            }
            // indexOf gives -1 when no code is saved or the code is unknown, and getChildAt
            // returns null for that index, so no button is pre-checked.
            RadioButton button = (RadioButton) languageGroup.getChildAt(languageCodes.indexOf(AppPreferences.getPreferredMovieIndustry(getContext())));
            if (button != null)
                button.setChecked(true);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.show();
            dialog.setCancelable(true);

            dialog.getWindow().setWindowAnimations(R.style.animation_fade_dialog);

            dialogView.findViewById(R.id.language_submit_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final int id = languageGroup.getCheckedRadioButtonId();
                            // nothing is checked yet when no preferred language was saved
                            if (id == View.NO_ID) {
                                return;
                            }
                            // The code is saved on every submit, but event 2400 is posted on the
                            // default EventBus only when the choice differs from the previously
                            // saved code.
                            String currentLanguage = AppPreferences.getPreferredMovieIndustry(getContext());
                            AppPreferences.setPreferredMovieIndustry(getContext(), languageCodes.get(id));
                            if (!languageCodes.get(id).equals(currentLanguage)) {
                                EventBus.getDefault().post(2400);
                            }
                            // Updates the menu row with the name at the same index as the saved
                            // code.
                            setPreferredLanguageText(id);
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Does nothing when the fragment has no view, for example after onDestroyView.
     */
    final void setPreferredLanguageText(final int id) {
        View rootView = getView();
        if (rootView != null) {
            TextView preferredLangText = rootView.findViewById(R.id.preferred_language_text);
            preferredLangText.setText(languageNames.get(id));
        }
    }

    @OnClick(R.id.settings_layout)
    @Optional
    void startSettingsActivity() {
        startActivity(new Intent(getContext(), SettingsPreferenceActivity.class));
    }

    @OnClick(R.id.notification_layout)
    @Optional
    void startNotificationsActivity() {
        startActivity(new Intent(getContext(), NotificationActivity.class));
    }

    @OnClick(R.id.rate_us_layout)
    @Optional
    void showRateUsPopUp() {
        // With the config's direct rating the store URL opens directly; otherwise the in-app popup shows.
        if (AppConfig.directRating) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.play_store_url_only)));
            startActivity(intent);
        } else {
            PosterBinder.showRateDialog(getContext(), "Rate us");
        }
    }

    @OnClick(R.id.spot_download_layout)
    @Optional
    void callInviteBottomSheet() {
        // Tracks the click with an empty label list, then opens device search with the isSpot
        // extra set to true.
        List<NameValuePair> labels = new ArrayList<>();
        AnalyticsTracker.trackEvent(getContext(), "app_spot_download_clicked", labels);
        startDeviceSearchActivity();
    }

    @OnClick(R.id.feedback_layout)
    @Optional
    void callForSupport() {
        List<NameValuePair> labels = new ArrayList<>();
        AnalyticsTracker.trackEvent(getContext(), "app_need_help_click", labels);
        startActivity(new Intent(getContext(), FaqActivity.class));
    }

    @OnClick(R.id.invite_layout)
    @Optional
    void callInviteFriend() {
        // Passes the refer_earn string as the title and 5 as the fragment index.
        showBottomSheet(getString(R.string.refer_earn), 5);
    }

    /**
     * Closes any sheet still open from an earlier call before replacing the field, so at most one
     * of these sheets is tracked at a time.
     */
    public void showBottomSheet(String title, int fragmentIndex) {
        if (spotBottomSheet != null) {
            spotBottomSheet.close();
        }
        spotBottomSheet = new MyBottomSheetDialogFragment();
        spotBottomSheet.setBaseData(getContext(), title, fragmentIndex);
        spotBottomSheet.show(getFragmentManager(), "bottomSheet");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind detaches the row listeners and nulls spotStatusText; the null check covers a view
        // that was never bound.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void startDeviceSearchActivity() {
        Intent intent = new Intent(getContext(), DeviceSearchActivity.class);
        intent.putExtra("isSpot", true);
        startActivity(intent);
    }
}
