/*
 * Static helpers used across the app: toasts and custom alert dialogs whose buttons report back
 * through a SeekableListener boolean, small SharedPreferences flags, device and package queries,
 * and string builders for referral messages, search queries and content type codes. The
 * self-update path starts in resolveAppVersion, which asks a resolver service what to do; on a
 * "Download" reply startUpdateDownload can fetch the apk on background threads, and
 * saveDownloadedApk writes it, checks its signature and records it in the "app_update_path"
 * preference. getPendingUpdatePath later reads that record back, compares versions through
 * compareVersions and returns an installable file or null. Static state links the calls:
 * getAppVersionName refreshes cachedVersionName, which compareAppVersion falls back on without a
 * context, and updateAllowed is reset by each resolve and cleared by a conflict reply.
 */
package com.dorvenia.sadakplay.app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.external.api.ApiClient;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.model.AppInfo;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.network.p2p.appupdate.VersionResolverResponse;
import com.dorvenia.sadakplay.ui.SettingsPreferenceActivity;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppHelper {

    /**
     * errorLog and LOG are loggers for the same class; errorLog is written only by
     * getGoogleAccountEmail.
     */
    private  static Logger errorLog = LoggerFactory.getLogger(AppHelper.class);
    static  Logger LOG = LoggerFactory.getLogger(AppHelper.class);
    /**
     * Refreshed by every getAppVersionName call and read by compareAppVersion when it gets a null
     * context; it stays null until the first call, and compareVersions reports a null current
     * version as -2.
     */
    public static String cachedVersionName = null;
    /**
     * Set to true at the start of each resolveAppVersion and to false only when the resolver
     * replies "prod_integ_conflict"; because the reply is asynchronous, a read right after
     * resolveAppVersion sees the reset value until the callback has run.
     */
    public static boolean updateAllowed = true;
    private static NotificationCompat.Builder mBuilder = null;

    public static void showLongToast(final Context context, final String text) {
        showToast(context,text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(final Context context, final String text) {
        showToast(context,text, Toast.LENGTH_SHORT);
    }


    /**
     * Toasts must be created on a thread with a Looper; only an Activity lets this method hop to
     * the UI thread itself.
     */
    private static void showToast(final Context context, final String text, final int duration) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        } else if (context instanceof Service) {
            // Service and all other contexts show the toast at once on the calling thread, so
            // those callers must already be on the main thread or another Looper thread.
            Toast.makeText(context, text, duration).show();
        } else {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showStorageSwitchDialog(final Activity activity, final SeekableListener listener, boolean cancelable) {
        // The message names the other storage: if the stored storage setting equals the first path
        // from StorageUtils2.getStoragePaths ignoring case, it offers "SD Card", otherwise "Phone
        // Storage".
        showChoiceDialogNew(activity, "Switch Storage", "Not enough space, switch storage to " +
                        ((SettingsPreferenceActivity.getStorage(PreferenceManager.getDefaultSharedPreferences(activity))
                                .equalsIgnoreCase(StorageUtils2.getStoragePaths(activity).get(0))) ? "SD Card" : "Phone Storage"),
                new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean select) {
                        // Only "Yes" acts: it switches the default storage and then tells the
                        // caller's listener true; "No" dismisses the dialog without calling the
                        // caller's listener at all.
                        if (select) {
                            StorageUtils2.selectDefaultStorage(activity);
                            listener.onSeekableChanged(true);
                        }
                    }
                }, cancelable, "Yes", "No");
    }

    /**
     * Shows the seller choice layout with a title, description and two buttons, and returns the
     * inflated layout so the caller can adjust its views after the dialog is up. The listener is
     * called without a null check, so it must be non-null.
     */
    public static View showChoiceDialog(final Activity activity, String title, String number,
                                        final SeekableListener listener, boolean cancelable, String positive, String negative) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.choice_dialog_layout_seller, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        dialogTitle.setText(title);
        textNumber.setText(number);
        builder1.setView(layout);

        call.setText(positive);
        cancel.setText(negative);

        // show() both builds and displays the dialog; the click handlers are attached afterwards
        // because they need this dialog instance to dismiss it.
        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it still sees the dialog on screen; the
                // isShowing check keeps a second tap from dismissing twice.
                listener.onSeekableChanged(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }
    /**
     * Converts using the screen's physical horizontal dpi over the 160 baseline, not the density
     * bucket. Example: xdpi 320 gives a factor of 2, so 300 dp becomes 600 px; xdpi 401.0 gives
     * 2.50625, so 300 dp is 751.875 and rounds to 752 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp *  (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Same two-button flow as showChoiceDialog but with the newer layout, a transparent window
     * background and a fade animation; it accepts any Context because it inflates through
     * LayoutInflater.from instead of an Activity.
     */
    public static View showChoiceDialogNew(final Context context, String title, String number,
                                           final SeekableListener listener,
                                           boolean cancelable, String positive, String negative) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.choice_dialog_layout_new, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        dialogTitle.setText(title);
        textNumber.setText(number);
        builder1.setView(layout);

        call.setText(positive);
        cancel.setText(negative);

        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.animation_fade_dialog);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }

    /**
     * Single-button dialog: a null title hides the title view instead of showing empty text, and
     * the button always reports true to the non-null listener before dismissing.
     */
    public static View showOkayDialog(final Activity activity, String title, String number, String positive,
                                      final SeekableListener listener, boolean cancelable) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.okay_dialogue_layout, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        if(title!=null)
            dialogTitle.setText(title);
        else
            dialogTitle.setVisibility(View.GONE);
        textNumber.setText(number);
        builder1.setView(layout);

        call.setText(positive);

        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }

    /**
     * Like showOkayDialog, but the one button reports whether the remember-choice checkbox is
     * ticked rather than a fixed true.
     */
    public static View showOkayCheckboxDialog(final Activity activity, String title, String number, String positive,
                                              final SeekableListener listener, boolean cancelable) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.okay_alert_dialogue_checkbox, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        final CheckBox cbRemeberMe = (CheckBox) layout.findViewById(R.id.checkbox_remember_choice);
        if(title!=null)
            dialogTitle.setText(title);
        else
            dialogTitle.setVisibility(View.GONE);
        textNumber.setText(number);
        builder1.setView(layout);

        call.setText(positive);

        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The boolean passed is the checkbox state at the moment of the tap, so false here
                // means "not remembered", not "cancelled".
                listener.onSeekableChanged(cbRemeberMe.isChecked());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }

    /**
     * Shows a fixed-size alert with an optional subtitle; the layout is returned even when no
     * dialog was shown.
     */
    public static View showOkayAlertDialog(final Activity activity, String title,String subTitle, String number, String positive,
                                           final SeekableListener listener,final boolean cancelable) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.okay_alert_dialogue, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        dialogTitle.setText(title);
        // The subtitle view is shown only for a non-empty subTitle and is removed from layout
        // (GONE) otherwise, so the description moves up.
        if(!StringUtils.isEmpty(subTitle)) {
            ((TextView)layout.findViewById(R.id.sub_title)).setText(subTitle);
            layout.findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
        } else
            layout.findViewById(R.id.sub_title).setVisibility(View.GONE);
        textNumber.setText(number);
        builder1.setView(layout);

        call.setText(positive);
        AnimationUtils.loadAnimation(activity, R.anim.shake);
        // Showing a dialog on an Activity that is finishing fails with a window token error, so in
        // that case nothing is shown and the returned layout's button has no click handler.
        if(!activity.isFinishing()) {

            final AlertDialog dialog = builder1.show();
            dialog.setCancelable(cancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(R.style.animation_fade_dialog);
            // The window size is set after show, when the dialog window exists: 300 by 225 dp,
            // converted through dpToPx.
            dialog.getWindow().setLayout(AppHelper.dpToPx(activity, 300), AppHelper.dpToPx(activity,225));
            call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onSeekableChanged(true);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        return layout;
    }

    /**
     * Non-cancelable, so the user can leave only through the install button, which reports true to
     * the listener.
     */
    public static void showAppUpdateDialog(final Activity activity,  final SeekableListener listener) {

        showOkayDialog(activity, "App Update", "Your free app upgrade is available - No internet required", "Install Now", listener,false);
    }

    /*************DOWNLOAD STATUS MANAGEMENT************/

    public static boolean isDownloadStatusSet(Context context){
        // True when the "downloadstatus" preference holds a value that StringUtils.isEmpty does
        // not treat as empty; nothing stored gives false.
        boolean isDownloadStatusSet = false;
        SharedPreferences prefs = context.getSharedPreferences("downloadstatus",context.MODE_PRIVATE);
        String downloadstatusval = prefs.getString("downloadstatusvalforskuid",null);
        if(!StringUtils.isEmpty(downloadstatusval)){
            isDownloadStatusSet = true;
        }
        return isDownloadStatusSet;
    }

    /**
     * Returns the stored SKU id, or null when setDownloadStatus was never called.
     */
    public static String getDownloadStatus(Context context){
        SharedPreferences prefs = context.getSharedPreferences("downloadstatus",context.MODE_PRIVATE);
        String downloadstatusval = prefs.getString("downloadstatusvalforskuid",null);
        return downloadstatusval;
    }

    /**
     * Overwrites the single stored value; commit writes synchronously on the calling thread, and
     * its success result is not checked.
     */
    public static void setDownloadStatus(Context context, String sku){

        SharedPreferences prefs = context.getSharedPreferences("downloadstatus",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("downloadstatusvalforskuid",sku);
        editor.commit();
    }

    /*************USER ONBOARDING MANAGEMENT************/

    public static boolean isUserOnboarded (Context context){

        // Defaults to false when the flag was never written, so a fresh install counts as not
        // onboarded.
        SharedPreferences prefs = context.getSharedPreferences("useronboarded",context.MODE_PRIVATE);
        boolean useronboarded = prefs.getBoolean("useronboardedval",false);
        return useronboarded;
    }

    public static void setUserOnboarded(Context context, boolean useronboarded) {
        SharedPreferences prefs = context.getSharedPreferences("useronboarded",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("useronboardedval",useronboarded);
        editor.commit();
    }

    /**
     * Returns null instead of throwing when the dialog cannot be shown, for example when the
     * context's window is gone, so callers must null-check before dismissing. It is made
     * non-cancelable only after show.
     */
    public static ProgressDialog showProgressDialog(Context context, String text){
        ProgressDialog progressDialog = null;
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(text);
            progressDialog.show();
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            LOG.error("Error in progress: ", e);
            progressDialog = null;
        }
        return progressDialog;
    }

    /**
     * Reads the per-device id from Settings.Secure; this method adds no caching or fallback.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * Returns the first account of type "com.google" whose name matches the platform email
     * pattern, skipping other names. Any exception from the account lookup is logged and gives
     * null, the same as finding no match.
     */
    public static String getGoogleAccountEmail(Context context) {
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (Exception ex) {
            errorLog.error("Should not happen", ex);
        }
        return null;
    }

    /**
     * Reads versionName from the package manager on every call and stores it in cachedVersionName.
     * If this package cannot be found, the sentinel "v0.0.0" is cached and returned, which
     * compareVersions treats as an error.
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            cachedVersionName = "v0.0.0";
        }

        return cachedVersionName;
    }

    /**
     * Compares the installed app version with the given version.
     * Without a context the last cached version name is used.
     * @param context
     * @param appVersion
     * @return -1 if the installed version is newer, 1 if appVersion is newer, 0 if equal,
     * -2 if any error, -3 if only one of them is an integ build
     */
    public static int compareAppVersion(Context context, String appVersion) {
        // Only the context path lowercases the version; the cached fallback is passed as stored,
        // which does not matter because compareVersions lowercases both sides itself.
        String currentAppVersion =  context == null ? cachedVersionName : getAppVersionName(context).toLowerCase();
        return compareVersions(currentAppVersion, appVersion);
    }


    /**
     * Compares two version strings. Example: current "v1.2.9" against "V1.2.10": neither contains
     * "-integ", removing letters gives "1.2.9" and "1.2.10", segments 1=1 and 2=2 match, 9 is
     * below 10, so the result is 1. appVersion must be non-null.
     */
    public static int compareVersions(String currentAppVersion, String appVersion) {
        // A null current version, or the "v0.0.0" sentinel on either side, returns the error code
        // -2 before any parsing.
        if(currentAppVersion==null || currentAppVersion.equalsIgnoreCase("v0.0.0") || appVersion.equalsIgnoreCase("v0.0.0"))
            return -2;
        String bigStringVersion = appVersion.toLowerCase();
        String smallStringVersion = currentAppVersion.toLowerCase();
        //Cater for -integ versions
        boolean isApkIntegVersion = !bigStringVersion.contains("-integ");
        boolean isSenderIntegVersion = !smallStringVersion.contains("-integ");
        if(isApkIntegVersion != isSenderIntegVersion) {
            return -3;
        }
        //Get rid of all letters and dashes from version values
        smallStringVersion = smallStringVersion.replaceAll("[a-zA-Z-]", "");
        bigStringVersion = bigStringVersion.replaceAll("[a-zA-Z-]", "");
        // Letters and dashes are already removed, so "1.2.10-integ" is compared as "1.2.10";
        // segments may be separated by dots or underscores.
        String[] smallArray = smallStringVersion.split("_|\\.");
        String[] bigArray = bigStringVersion.split("_|\\.");
        int index = 0;
        for (; index < smallArray.length && index < bigArray.length; ++index) {
            int diff;
            try {
                // -1 when the current segment is numerically larger, 1 when it is smaller, 0 when
                // equal; a segment that is not an integer, such as the empty one from "1..2",
                // yields -2 and ends the comparison.
                diff = Integer.parseInt(smallArray[index]) > Integer.parseInt(bigArray[index])? -1 : (Integer.parseInt(smallArray[index]) < Integer.parseInt(bigArray[index])) ? 1 : 0;
            } catch (NumberFormatException nfe) {
                diff = -2;
            }

            if (diff!=0) {
                return diff;
            }
        }
        // When all shared segments match, the side with more segments wins: current "1.2" against
        // "1.2.1" gives 1, and "1.2.0" against "1.2" gives -1 even though the extra segment is
        // zero.
        if((smallArray.length-index) > (bigArray.length-index)) {
            return -1;
        }
        return (smallArray.length-index) < (bigArray.length-index) ? 1 : 0;
    }

    /**
     * Integer division truncates: 1,572,864 bytes gives 1, and anything under 1,048,576 gives 0.
     */
    public static long bytesToMegabytes(long bytes) {
        return bytes/(1024*1024);
    }

    /**
     * Path of the installed apk file, or null when the package lookup fails.
     */
    public static String getApkSourceDir(Context context){
        String sourceDir = null;
        try{
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            sourceDir = ai.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  sourceDir;
    }

    /**
     * A null date formats the current time instead; any formatting error is reported and gives an
     * empty string. The pattern yields a three-letter month name in the default locale, a
     * two-digit day, a comma and a four-digit year with no space.
     */
    public static String formatDate(Date dateStr) {
        String d="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
            if (dateStr==null) {
                d= sdf.format(new Date());
            } else {
                sdf.setLenient(false);
                d= sdf.format(dateStr);
            }
        } catch (Exception e) {
            CrashReporter.reportLogException(1, "FormatDate:MyAccount", "date: " + dateStr, e);
            LOG.error("error parsing date.", e);
            d = "";
        }
        return d;
    }

    /**
     * Sends this device's local IP and installed version to the resolver and acts on the status it
     * returns; the outcome arrives later in the callback, not when this method returns.
     */
    public static void resolveAppVersion(final Context context) {
        updateAllowed = true;
        ApiClient.appCompareService.resolve(NetworkUtils.getLocalIpAddress(true), AppHelper.getAppVersionName(context), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleStatus((VersionResolverResponse)o, response);
            }

            public void handleStatus(VersionResolverResponse versionResolverResponse, Response response) {
                LOG.info("I got resolver status: " + versionResolverResponse.getStatus() + " " + versionResolverResponse.getLatestVersion());
                // Only the four listed status strings act; any other status is logged and ignored.
                switch (versionResolverResponse.getStatus()) {
                    case "Same":
                        LOG.info("Nothing to do everything is fine!");
                        break;

                    case "Download":
                        LOG.info("I need to download updates from sender");
                        // A download starts only when there is no context or
                        // AppPreferences.isSecondSettingOn is true for it; otherwise the reply is
                        // ignored.
                        if(context==null) {
                            AppHelper.startUpdateDownload(versionResolverResponse, context);
                        } else if(AppPreferences.isSecondSettingOn(context)) {
                            AppHelper.startUpdateDownload(versionResolverResponse, context);
                        }
                        break;

                    case "Downloading":
                        LOG.info("Seller is getting updates from me");
                        // Recording the installed version as the update makes getPendingUpdatePath
                        // compare it as equal (0) and return null, so no stale apk is offered
                        // while this device serves updates to another.
                        AppHelper.storeUpdatePath(context, AppHelper.getAppVersionName(context));
                        break;
                    case "prod_integ_conflict":
                        LOG.info("Prod-Integ conflict found!");
                        // Blocks updates until the next resolveAppVersion resets the flag.
                        updateAllowed = false;
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LOG.info("Version Resolver got error: " + error.getMessage());
                error.getStackTrace();
            }
        });
    }

    /**
     * The request is issued from a fresh thread, and the returned body is written on another fresh
     * thread, so the stream copy does not run on the thread that delivered the callback.
     */
    public static void startUpdateDownload(final VersionResolverResponse versionResolverResponse,
                                           final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LOG.info("Calling download update api");
                ApiClient.appDownloadService.downlaodApp(versionResolverResponse.getLatestVersion(), new Callback<Response>() {
                    @Override
                    public void success(final Response response, final Response response2) {
                        // Retrofit gives the raw Response as the body here; saveDownloadedApk
                        // reads its stream, so it must run before that stream is abandoned.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveDownloadedApk(versionResolverResponse, response, response2, context);
                            }
                        }).start();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LOG.info("Download file error: " + error.getMessage());
                    }
                });
            }
        }).start();
    }

    /**
     * Either reuses an apk already in the apk directory or streams the response body into a new
     * file, then checks signing certificates before recording the update in "app_update_path".
     */
    public static void saveDownloadedApk(VersionResolverResponse versionResolverResponse, Response response,
                                         Response response2, Context context) {
        InputStream input = null;
        OutputStream output = null;
        try {
            if(response!=null && response.getBody()!=null && response.getBody().in()!=null) {
                input = response.getBody().in();
                final int fileSize = input.available();
                String existingPath = getExistingApkPath(versionResolverResponse.getLatestVersion(), fileSize);
                // The existing file is reused only when a file named for the latest version
                // exists, the stored update version already equals that version ignoring case, and
                // the file is signed like the installed app; the response stream is then closed
                // unread in finally.
                if(existingPath!=null && getStoredUpdateVersion(context).equalsIgnoreCase(versionResolverResponse.getLatestVersion())
                        && isSignedLikeInstalledApp(context, new File(existingPath))) {
                    LOG.info("Update is already downloaded.");
                    storeUpdatePath(context, existingPath);
                } else {
                    File apkDir = new File(StorageUtils.getApkDir());
                    if(!apkDir.exists())
                        apkDir.mkdirs();
                    // The name is the apk directory string joined directly with "SadakPlay", the
                    // version and ".apk", the same construction getExistingApkPath and
                    // getPendingUpdatePath use, so all three refer to one file; version "1.4.0"
                    // ends in "SadakPlay1.4.0.apk".
                    File file = new File(StorageUtils.getApkDir()+"SadakPlay"+versionResolverResponse.getLatestVersion()+".apk");
                    output = new FileOutputStream(file);
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    LOG.info("Downloading app from seller!");
                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // writing data to file
                            output.write(data, 0, count);
                        }
                        output.flush();
                        // The check runs after flush so the package manager parses the complete
                        // file; on a mismatch the file is deleted and the method returns before
                        // anything is stored, leaving the previous update record in place.
                        if (!isSignedLikeInstalledApp(context, file)) {
                            LOG.info("Downloaded apk does not match the installed app signature.");
                            output.close();
                            // Nulling output after closing it keeps the finally block from closing
                            // it a second time.
                            output = null;
                            file.delete();
                            return;
                        }
                        // After a fresh download the bare version name is stored rather than the
                        // path; getStoredUpdateVersion returns such a value unchanged.
                        storeUpdatePath(context, versionResolverResponse.getLatestVersion());
                        LOG.info("Successfully downloaded apk file to download folder");
                    } catch (Exception exp) {
                        LOG.error(exp.getMessage());
                        // Any failure while copying removes every SadakPlay apk from both the
                        // public Downloads folder and the apk directory, which takes the partial
                        // file and any earlier downloads with it.
                        AppHelper.deleteSadakPlayApks();
                    }
                }
            } else {
                LOG.info("Response is not valid exiting..");
            }
        } catch (Exception exp) {
            LOG.error(exp.getMessage());
            AppHelper.deleteSadakPlayApks();
        } finally {
            // Runs on every path, including the early return after a failed signature check and
            // the reuse branch where input was never read.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();

            } catch (IOException e) {
                LOG.error(e.getMessage());
            }
        }
    }

    /**
     * True only when the archive parses, declares this same package name and carries at least one
     * signature, and its signature set equals the installed app's set; a failed lookup gives
     * false.
     */
    private static boolean isSignedLikeInstalledApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing HashSets ignores the order of signatures, so both apks must have exactly
            // the same signers in any order.
            return installed.signatures != null && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only existence is checked; whether the file is complete and genuine is left to the caller's
     * signature check.
     */
    private static String getExistingApkPath(String versionName, int fileSize) {
        File file = new File(StorageUtils.getApkDir()+"SadakPlay"+versionName+".apk");
        if(file.exists()) {
            return file.getAbsolutePath();
        }
        return null;

    }

    /**
     * One value under "app_update_path" holds either a full apk path (from the reuse branch of
     * saveDownloadedApk) or a bare version name (after a fresh download, on a "Downloading" reply,
     * or when getPendingUpdatePath resets it); readers go through getStoredUpdateVersion, which
     * reduces both forms to a version.
     */
    public static void storeUpdatePath(Context context, String path) {
        SharedPreferences prefs = context.getSharedPreferences(
                "app_update_path", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_update_path",path);
        editor.commit();
        LOG.info("Downloaded app version stored: "+path);
    }

    /**
     * Nothing stored gives the sentinel "v0.0.0", which compareVersions treats as an error (-2).
     */
    public static String getStoredUpdateVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "app_update_path", context.MODE_PRIVATE);
        String path = prefs.getString("app_update_path", "v0.0.0");
        // A value containing a path separator is cut to its file name and stripped of "SadakPlay"
        // and ".apk": ".../SadakPlay1.4.0.apk" becomes "1.4.0". A bare version is returned as
        // stored.
        if(path.contains(File.separator))
            path = path.substring(path.lastIndexOf(File.separator)+1, path.length()).replace("SadakPlay","").replace(".apk","");
        LOG.info("Update version: "+path);
        return path;
    }

    /**
     * Returns the apk path for the stored update version if it should be offered, or null; it may
     * also reset the stored record and delete apks as a side effect.
     */
    public static String getPendingUpdatePath(Context context) {
        String pendingPath = null;
        String path = getStoredUpdateVersion(context);
        int versionCompare = AppHelper.compareAppVersion(context, path);
        pendingPath = StorageUtils.getApkDir()+"SadakPlay"+path+".apk";
        // When the stored update is the same as or older than the installed version (0 or -1), the
        // record is set to the installed version and all SadakPlay apks are deleted, so later
        // calls compare equal and find no file.
        if(0 == versionCompare ||-1 == versionCompare) {
            LOG.info("App Updater: Same version found skipping!");
            storeUpdatePath(context, AppHelper.getAppVersionName(context));
            deleteSadakPlayApks();
        }
        // Null is returned for a compare result of 0, -1 or -2, for a missing file, or for a file
        // signed differently from the installed app; any other result with a valid file returns
        // its path.
        if (0 == versionCompare || -2 == versionCompare || -1 == versionCompare ||
                !new File(pendingPath).exists() || !isSignedLikeInstalledApp(context, new File(pendingPath))) {
            LOG.info("File not found for updater or exception: " + pendingPath);
            pendingPath = null;
        }
        return pendingPath;
    }

    /**
     * A null path is ignored; the result of delete() is not reported.
     */
    public static void deleteFile(String path) {
        if(path!=null)
            new File(path).delete();
    }

    /**
     * Removes SadakPlay apks from the public Downloads folder and from the apk directory; a
     * directory that cannot be listed returns null and is skipped.
     */
    public static boolean deleteSadakPlayApks() {
        boolean deleted = true;
        try {
            File[] files = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).listFiles();
            if (files != null) {
                for(File file : files) {
                    // A file matches when its name contains "sadakplay" ignoring case and ends
                    // with ".apk" exactly, so a name ending in ".APK" is kept; the results of
                    // delete() are not checked.
                    if(file.getName().toLowerCase().contains("sadakplay") && file.getName().endsWith(".apk")) {
                        new File(file.getAbsolutePath()).delete();
                    }
                }
            }
        } catch (Exception exp){ }
        //Clear Apk dir
        try {
            // The return value reflects only this second scan: an exception here gives false,
            // while errors in the Downloads scan are swallowed.
            File apkDir = new File(StorageUtils.getApkDir());
            File[] files = apkDir.listFiles();
            if (files != null) {
                for(File file : files) {
                    if(file.getName().toLowerCase().contains("sadakplay") && file.getName().endsWith(".apk")) {
                        new File(file.getAbsolutePath()).delete();
                    }
                }
            }
        } catch (Exception exp){ deleted = false;}
        return deleted;
    }

    /**
     * The offer price applies only when it is above zero and below the list price. Example: price
     * 100 and offer 80 give 80; offer 0 or offer 120 give 100.
     */
    public static float getEffectivePrice(ContentItem item) {
        float price = item.getPrice();
        float offerPrice = item.getOfferPrice();
        if (offerPrice > 0 && offerPrice < price) {
            return offerPrice;
        }
        return price;
    }

    public static int max(int a, int b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    public static boolean isSdkAtLeast23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSdkAtLeast20() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isSdkAtLeast22() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ;//API 22
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call. With no app to handle it, a toast is shown through the application context, which
     * takes the direct branch of showToast.
     */
    public static void dialPhone(Context context, String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            LOG.info("Phone to dial: " + number);
            callIntent.setData(Uri.parse("tel:" + number));
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            showLongToast(context.getApplicationContext(), "Sorry you can't make call!");
            LOG.error(activityException.getMessage());
        }
    }

    /**
     * The soft keyboard is hidden through the focused view's window token; with a null activity or
     * no focused view this does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * True only when d1 falls on an earlier calendar day than d2, judged by year, then month, then
     * day of month through the Date getters in the default time zone. The same day at an earlier
     * hour gives false, and either argument null gives false.
     */
    public static boolean isDateBefore(java.util.Date d1, java.util.Date d2) {
        boolean isAfter = false;
        if (d1 != null && d2 != null) {
            if (d1.getYear() < d2.getYear()
                    || (d1.getYear() == d2.getYear() && d1
                    .getMonth() < d2.getMonth())
                    || (d1.getYear() == d2.getYear()
                    && d1.getMonth() == d2.getMonth() && d1
                    .getDate() < d2.getDate()))
                isAfter = true;
        }
        return isAfter;
    }

    /**
     * True when the user has switched animations off (animator duration scale 0, API 26+).
     */
    public static boolean isAnimationDisabled() {
        return Build.VERSION.SDK_INT >= 26 && !android.animation.ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Opens the package's page in the Play Store app, or on the Play Store web site when no
     * store app is installed.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A successful lookup of the package id means installed; NameNotFoundException means not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Reads package details from an apk file without installing it; a null path or a file the
     * package manager cannot parse gives null.
     */
    public static AppInfo getPackageInfoFromApk(String filePath, Context context) {
        AppInfo info = null;
        if (filePath != null) {

            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
            if (packageInfo != null && packageInfo.packageName != null) {
                info = new AppInfo();
                // loadIcon and loadLabel read resources through these paths, and an archive's
                // ApplicationInfo does not point at the file until they are set.
                packageInfo.applicationInfo.sourceDir = filePath;
                packageInfo.applicationInfo.publicSourceDir = filePath;
                // The label field receives the formatted file size of the apk, while the app's
                // display name goes into appName.
                info.setAppLabel("" + StorageUtils.formatSize(new File(filePath).length()));
                info.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                info.setAppName((String) packageInfo.applicationInfo.loadLabel(pm));
                info.setAppPackageName(packageInfo.packageName);
                info.setAppVersion(packageInfo.versionName);
            }
        }
        return info;
    }

    /**
     * Produces "SadakPlay_" plus the installed version, with an underscore, unlike the
     * "SadakPlay"-plus-version names in the apk directory; deleteSadakPlayApks still matches both.
     */
    public static String getApkFileName(Context context) {
       return "SadakPlay_" + getAppVersionName(context) + ".apk";
    }


    public static boolean isSdkAtLeast21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The dialogs' SeekableListener under button names: true is the positive button, false the
     * negative one.
     */
    public interface OnButtonClick extends SeekableListener {
        void onPositionButtonClick();

        void onNegativeButtoClick();

        @Override
        default void onSeekableChanged(boolean positive) {
            if (positive) {
                onPositionButtonClick();
            } else {
                onNegativeButtoClick();
            }
        }
    }

    /**
     * Same two-button flow as showChoiceDialogNew with its layout, but needs an Activity and keeps
     * the default window background and animations; the listener must be non-null.
     */
    public static View showTwoButtonDialog(final Activity activity, String title,
                                           String description,
                                           final SeekableListener listener,
                                           boolean cancelable, String positive, String negative) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.choice_dialog_layout_new, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        dialogTitle.setText(title);
        textNumber.setText(description);
        builder1.setView(layout);

        call.setText(positive);
        cancel.setText(negative);

        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSeekableChanged(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }

    /**
     * Like showTwoButtonDialog, but the title is centred and a null listener is allowed, in which
     * case the buttons only dismiss the dialog.
     */
    public static View showTwoButtonDialogWithGravity(final Activity activity, String title,
                                           String description,
                                           final SeekableListener listener,
                                           boolean cancelable, String positive, String negative) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.choice_dialog_layout_new, null);
        final TextView textNumber = (TextView) layout.findViewById(R.id.description);
        final Button call = (Button) layout.findViewById(R.id.done);
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.choice_dialog_title);
        // Giving the title full width makes the centre gravity centre the text across the dialog
        // rather than within a text-wide view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogTitle.setLayoutParams(layoutParams);
        dialogTitle.setText(title);
        dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textNumber.setText(description);
        builder1.setView(layout);

        call.setText(positive);
        cancel.setText(negative);

        final AlertDialog dialog = builder1.show();
        dialog.setCancelable(cancelable);
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeekableChanged(true);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeekableChanged(false);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return layout;
    }

    /**
     * Downloads strUrl into the notifications directory under filename and returns the local path.
     * An existing file is returned without any network call, so each name is fetched at most once;
     * a null URL with no file also returns the path of the absent file.
     */
    public static String downloadFile(String strUrl, String filename) {
        File file = null;
        file = new File(StorageUtils2.getNotificationsDir() + File.separator + filename);
        if (strUrl != null && !file.exists()) {
            try {
                java.net.URL url = new java.net.URL(strUrl);
                HttpURLConnection connection =
                        (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    // HttpURLConnection.getInputStream throws IOException for error status codes,
                    // so such responses take the IOException branch and return null.
                    InputStream input = connection.getInputStream();
                    try {
                        OutputStream output = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            // The loop ends when read returns -1; the nested finally blocks close
                            // output, then input, then the connection, even on the early return.
                            while ((bufferLength = input.read(buffer,0, buffer.length)) >= 0) {
                                output.write(buffer, 0, bufferLength);
                            }
                            return  file.toString();
                        } finally {

                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed transfer deletes the partial file so the next call retries instead of
                // returning it from the cache check.
                file.delete();
                return null;
            }
        }
        return file.toString();
    }

    /**
     * Fills placeholders in message: "SKU" with sku (skipped when null), "SRC" with the referral
     * code, "EXTRA_MESSAGE" with the coupon line, "MED" with medium, then turns "&amp;" into "&".
     * message and medium must be non-null for String.replace.
     */
    public static String buildReferralMessage(String referralCode, String message, String medium, String sku) {
        LOG.info("Referral Code " + referralCode);
        String msgTxt = message;
        String extraMsg = "";

        // Without a code, "SRC" is replaced by itself and "EXTRA_MESSAGE" by nothing. With code
        // "AB12", "Use SRC EXTRA_MESSAGE" becomes "Use AB12 Use my referral coupon AB12 & get 10
        // coins FREE."
        if(referralCode==null) {
            referralCode = "SRC";
        } else {
            extraMsg = "Use my referral coupon "+referralCode+ " & get 10 coins FREE.";
        }
        //Change message with referral
        if(sku!=null)
            msgTxt = msgTxt.replace("SKU", sku);
        // Replacements run in sequence over the whole text, so text inserted by an earlier step is
        // searched by later ones: a sku containing "SRC" or "MED" would be rewritten as well.
        msgTxt = msgTxt.replace("SRC", referralCode);
        msgTxt = msgTxt.replace("EXTRA_MESSAGE", extraMsg);
        //Put medium
        msgTxt = msgTxt.replace("MED", medium);
        // Unescaping runs last, so any "&amp;" in the message, the code or the medium ends up as a
        // plain "&".
        msgTxt = msgTxt.replace("&amp;", "&");
        return msgTxt;
    }

    /**
     * Reads the "referrer" extra, URL-decodes it as UTF-8, splits it into key-value pairs with
     * RequestParser and returns the "utm_source" value; no extra, no such key or any exception
     * gives null.
     */
    public static String getReferrerUtmSource(Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            try {
                referrer = URLDecoder.decode(referrer, "UTF-8");
                Map<String, String> utmKeyValues = RequestParser.parseKeyValuePairs(referrer);
                String utmSource = null;

                if(utmKeyValues.containsKey("utm_source")) {
                    utmSource = utmKeyValues.get("utm_source");
                }
                return utmSource;
            } catch (Exception exp) {
                LOG.error(exp.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the text starting one character after the start of the last occurrence of
     * sp_referrer: ("a-b-c", "-") gives "c". When sp_referrer is absent, lastIndexOf is -1 and the
     * whole string is returned.
     */
    public static String substringAfterLast(String session, String sp_referrer) {
        return session.substring(session.lastIndexOf(sp_referrer)+1);
    }

    /**
     * Takes the local part of a valid email, applies stripDuplicateSuffix, then keeps only the
     * text before the first underscore and before the first dot. Example local part
     * "a1-dup-b2_c.d": after the dash split "b2_c.d", after the underscore split "b2". Invalid or
     * null input gives null.
     */
    public static String getEmailUsername(String email) {
        String userName = null;
        if(email!=null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            String[] emailParts = email.split("@");
            userName = emailParts[0];
            userName = stripDuplicateSuffix(userName);
            if (userName.contains("_"))
                userName = userName.split("_")[0];
            if (userName.contains("."))
                userName = userName.split("\\.")[0];
        }
        return userName;
    }

    /**
     * Only names containing "dup" change: the text after the last dash is kept; with no dash the
     * name is returned whole.
     */
    private static String stripDuplicateSuffix(String userName) {
        if(userName.contains("dup")) {
            String[] nameParts = userName.split("-");
            userName = nameParts[nameParts.length-1];
        }
        return userName;
    }

    public static boolean isSdkVersion19() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * A null string gives an empty array. Otherwise the string is split on commas and, when limit
     * is set, cut to the first maxSize entries: "a,b,c" with limit 2 gives [a, b]. String.split
     * drops trailing empty entries, so "a,b," gives [a, b].
     */
    public static String[] splitLimited(String idCsv, boolean limit, int maxSize) {
        String[] array;
        if(idCsv==null) {
            array = new String[0];
        } else {
            array = idCsv.split("\\,");
            if(limit && array.length>maxSize) {
                array = Arrays.copyOfRange(array, 0, maxSize);
            }
        }
        return array;
    }

    /**
     * "Movie" maps to 1 and "Video Album" to 4; every other value, including null, maps to 3, so
     * this method never returns 2.
     */
    public static int getItemTypeCode(String itemType) {
        int result = 3;
        if(itemType!=null) {
            switch (itemType) {
                case "Movie":
                    result = 1;
                    break;
                case "Video Album":
                    result = 4;
                    break;
            }
        }
        return result;
    }

    /**
     * Reads the two characters at positions 2 and 3 of the id: "MV" gives 1, "VS" 2, "VA" 4,
     * anything else 3. For "XXVA12" the prefix is "VA", so 4. itemId must be non-null and at least
     * four characters long.
     */
    public static int getItemTypeCodeFromId(String itemId) {
        String prefix = itemId.substring(2,4);
        int result = 1;
        switch (prefix) {
            case "MV":
                result = 1;
                break;
            case "VS":
                result = 2;
                break;
            case "VA":
                result = 4;
                break;
            default:
                result = 3;
                break;
        }
        return result;
    }

    public static String nullToEmpty(String val) {
        if(val==null)
            return "";
        return val;
    }

    /**
     * True only when the first fixed package id is installed and the second is not.
     */
    public static boolean isAnyshareGpsInstalled(Context context) {
        return NetworkUtils.isPackageInstalled(context,"com.lenovo.anyshare.gps")
                && !NetworkUtils.isPackageInstalled(context,"com.lenovo.anyshare");
    }

    public static boolean isPaytmInstalled(Context context) {
        return NetworkUtils.isPackageInstalled(context,"net.one97.paytm");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return NetworkUtils.isPackageInstalled(context, packageName);
    }

    /**
     * Builds a search query from the item's fields; getType must be non-null. Example: a "Video
     * Song" titled "T" from album "A" in language "L" with year 0 gives "search?q=T Video Song
     * from A L Movie " followed by an empty year.
     */
    public static String buildSearchQuery(ContentItem item) {
        StringBuilder builder = new StringBuilder("search?q=");
        if (item.getType().equals("Video Song")) {
            builder.append(item.getTitle())
                    .append(" ")
                    .append(item.getType())
                    .append(" ");
            LOG.info("Query 1 " + builder.toString());
            if (item.getAlbumTitle() != null) {
                builder.append("from")
                        .append(" ")
                        .append(item.getAlbumTitle())
                        .append(" ")
                        .append(item.getLanguage())
                        .append(" ")
                        .append("Movie")
                        .append(" ");
            }
        } else if (item.getType().equals("Video Album")) {
            builder.append("All ")
                    .append("Video Songs Of ")
                    .append(item.getTitle())
                    .append(" ")
                    .append(item.getLanguage())
                    .append(" Movie")
                    .append(" ");
        } else {
            builder.append(item.getTitle())
                    .append(" ");
            // Trailers get "Official" before the type, as in "T Official Trailer L ".
            if(item.getType().equals("Trailer")){
                builder.append("Official").append(" ");
            }
            builder.append(item.getType())
                    .append(" ")
                    .append(item.getLanguage())
                    .append(" ");
        }
        // A year of zero or less appends nothing, leaving the trailing space from the previous
        // part in the query.
        builder.append(item.getYear() > 0 ? item.getYear() : "");
        LOG.info("Query " + builder);
        return builder.toString();
    }

}
