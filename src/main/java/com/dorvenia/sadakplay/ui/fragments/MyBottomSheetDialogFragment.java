/*
 * Shows one reusable bottom sheet whose text, buttons and extra panels depend on sheetType and on
 * the Bundle passed through setBundle. Callers set the title, type, bundle, listeners and optional
 * button texts before the sheet is shown, and onViewCreated turns these into visible views. Taps
 * run type-specific work, such as sharing, claiming coins, a Google purchase or opening the store,
 * then close the sheet and notify the listeners. The coupon, support and seller forms have their
 * own handlers that end the same way. Wallet and referral work goes through the injected
 * WalletHandler and ReferralHandler.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.parse.BecomeContentPartner;
import com.dorvenia.sadakplay.data.parse.BecomeSeller;
import com.dorvenia.sadakplay.data.parse.HelpRequest;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.payments.giab.GooglePaymentFlow;
import com.dorvenia.sadakplay.payments.giab.PurchaseCallback;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;
import com.dorvenia.sadakplay.ui.MyAccountsActivity;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.listeners.SeekListener;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The app's one bottom sheet; sheetType picks what it shows. Primary and secondary buttons answer
 * the listener (SeekListener: onProgressStart / onProgressStop; the close button and a swipe or
 * back: onCancelled). Types: 2 download cancel, 3 need help, 5 refer and earn, 6 coupon code,
 * 7 share link, 8 download-status item, 10 incoming video or coins (accept/reject), 11 spot share,
 * 12 claim coins, 14 delete/remove, 15 pay using Google, 16 app update, 17 mobile data warning
 * (Gravity.CENTER), 19 feedback on a video.
 */
public class MyBottomSheetDialogFragment extends CustomBottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onPrimaryButtonClick(String message);

        void onSecondaryButtoClick(String message);
    }

    @Inject
    WalletHandler walletHandler;
    @Inject
    ReferralHandler referralHandler;

    // bound by MyBottomSheetDialogFragment_ViewBinding
    TextInputEditText nameText;
    TextInputEditText mobileText;
    TextInputEditText localityText;
    TextInputEditText cityText;
    TextInputEditText contentLabelField;
    TextInputEditText youtubeChannelField;
    TextInputEditText feedbackField;
    TextView feedbackLabel;
    TextView becomeSellerLabel;
    LinearLayout becomeSellerLayout;
    LinearLayout enterCouponCodeLayout;
    RelativeLayout supportLayout;
    TextInputEditText landmarkField;
    TextInputEditText enterCouponCodeField;
    ProgressBar enterCouponCodeProgressBar;
    TextInputLayout landmarkTextInpLayout;
    TextInputLayout mobileTextInpLayout;
    ViewFlipper sellerPartnerFlipper;

    /**
     * Looked up with findViewById in onCreateView, not through the binder; null until then, which
     * showAlertLayout checks for.
     */
    TextView titleText;
    TextView messageText;
    TextView alertText;
    ImageView posterImage;
    Button primaryButton;
    Button secondaryButton;

    /**
     * Caller state read in onViewCreated, so it must be set before the sheet is shown.
     */
    String title;
    int sheetType;
    /**
     * Starts as an empty Bundle, so lookups return null, 0 or false when no bundle is given,
     * rather than failing.
     */
    Bundle data = new Bundle();
    String message;
    String primaryText;
    String secondaryText;
    SeekListener seekListener;
    BottomSheetListener bottomSheetListener;
    GooglePaymentFlow paymentFlow;
    private Unbinder unbinder;

    /**
     * The context argument is not used.
     */
    public void setBaseData(Context context, String title, int sheetType) {
        this.title = title;
        this.sheetType = sheetType;
    }

    public MyBottomSheetDialogFragment setBundle(Bundle bundle) {
        data = bundle;
        return this;
    }

    /**
     * Both listener kinds can be set at once; each button then notifies the SeekListener first and
     * the BottomSheetListener second.
     */
    public void setBottomSheetListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setBottomSheetListener(BottomSheetListener listener) {
        bottomSheetListener = listener;
    }

    public void setPrimaryButtonText(String text) {
        primaryText = text;
    }

    public void setSecondaryButtonText(String text) {
        secondaryText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bottom_sheet, container, false);
        unbinder = ButterKnife.bind(this, view);
        titleText = view.findViewById(R.id.sheet_title);
        messageText = view.findViewById(R.id.sheet_message);
        alertText = view.findViewById(R.id.alert_text);
        posterImage = view.findViewById(R.id.sheet_poster);
        primaryButton = view.findViewById(R.id.primary_button);
        secondaryButton = view.findViewById(R.id.secondary_button);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText(title);
        // The bundle's message is the default; types 5, 7, 10, 12, 16 and 17 overwrite it, and the
        // final value is also what listeners receive.
        message = data.getString("message");
        String poster = data.getString(AppConfig.posterPathKey);
        // The poster image appears only when the bundle holds a poster path.
        if (poster != null) {
            posterImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(poster).into(posterImage);
        }
        switch (sheetType) {
            case 2:
                setDefaultTexts("Cancel Download", "Continue");
                break;
            case 3:
                // Types 3, 6 and 19 set no button texts, so their primary and secondary buttons
                // stay hidden unless the caller supplied texts; they show their own form panel
                // instead.
                supportLayout.setVisibility(View.VISIBLE);
                feedbackLabel.setText("How can we help you?");
                break;
            case 5:
                message = "Your referral code: " + referralHandler.getCodeGenerated();
                setDefaultTexts("Share", null);
                break;
            case 6:
                enterCouponCodeLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                message = data.getString(AppConfig.titleKey);
                setDefaultTexts("Share", null);
                break;
            case 8:
                setDefaultTexts("Find a Spot", null);
                break;
            case 10:
                message = transferMessage();
                setDefaultTexts("Accept", "Reject");
                break;
            case 11:
                // If the bundle has no "positive_text" and the caller set none, primaryText stays
                // null and the primary button is not shown.
                setDefaultTexts(data.getString("positive_text"), "Cancel");
                break;
            case 12:
                // The balance is cut to an int, so a balance of 120.7 shows as 120 coins.
                message = AppConfig.redeemMessage + "\nBalance: " + walletHandler.getWallet().getBalance().intValue() + " coins";
                setDefaultTexts("Claim", null);
                break;
            case 14:
                setDefaultTexts("Delete", "Remove");
                break;
            case 15:
                view.findViewById(R.id.payment_list).setVisibility(View.VISIBLE);
                // purchaseCallback is an instance field set when the fragment is constructed, so
                // it is already non-null when passed here, even though it is declared further
                // down.
                paymentFlow = new GooglePaymentFlow(getActivity(), view, purchaseCallback);
                paymentFlow.onCreate();
                setDefaultTexts("Continue", null);
                break;
            case 16:
                message = "A new version of " + getString(R.string.app_name) + " is available.";
                setDefaultTexts("Update", null);
                break;
            case 17:
                message = "Please turn off mobile data to continue.";
                setDefaultTexts("Continue", "Cancel");
                break;
            case 19:
                supportLayout.setVisibility(View.VISIBLE);
                feedbackLabel.setText(reportLabel(data.getInt("reportType")));
                break;
        }
        // With no message, messageText is left as the layout made it.
        if (message != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
        // A button is shown and wired only when its text ended up non-null, from the caller or
        // from setDefaultTexts.
        if (primaryText != null) {
            primaryButton.setText(primaryText);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPrimaryClick();
                }
            });
        }
        if (secondaryText != null) {
            secondaryButton.setText(secondaryText);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSecondaryClick();
                }
            });
        }
    }

    /**
     * Texts the caller set stay.
     */
    private void setDefaultTexts(String primary, String secondary) {
        if (primaryText == null) primaryText = primary;
        if (secondaryText == null) secondaryText = secondary;
    }

    private String transferMessage() {
        String agentName = data.getString("agentName");
        // Example: agentName "A", coins flag true and price 50 gives "A is sending you 50 coins";
        // otherwise the title, formatted file size and sender name are shown.
        if (data.getBoolean(AppConfig.creditsKey)) {
            return agentName + " is sending you " + data.getInt(AppConfig.priceKey) + " coins";
        }
        return data.getString(AppConfig.titleKey) + " ("
                + Formatter.formatShortFileSize(getContext(), data.getInt(AppConfig.sizeKey)) + ") from " + agentName;
    }

    /**
     * reportType: 1 streamable and downloadable, 2 streamable only, 3 neither; absent otherwise.
     */
    private String reportLabel(int reportType) {
        switch (reportType) {
            case 1:
                return "Unable to play or download this video?";
            case 2:
                return "Unable to play this video?";
            case 3:
                return "Want to watch this video?";
            default:
                // Also reached when the bundle has no "reportType", since getInt then returns 0.
                return "What is wrong with this video?";
        }
    }

    /**
     * The sheet goes before the listener hears the answer, so a listener that asks isShowing (to
     * open the sheet again) sees it gone. Spot Share (11) stays up: its caller shows an alert or
     * closes it. Claim and Google pay finish their own work first.
     */
    final void onPrimaryClick() {
        switch (sheetType) {
            case 5:
                // The referral code comes from ReferralHandler; type 7 also passes the sku and
                // uses the bundle title as the share subject.
                share(null, AppHelper.buildReferralMessage(referralHandler.getCodeGenerated(),
                        getString(R.string.play_store_url), "Share", null));
                break;
            case 7:
                share(data.getString(AppConfig.titleKey), AppHelper.buildReferralMessage(referralHandler.getCodeGenerated(),
                        getString(R.string.play_store_url), "Share", data.getString(AppConfig.skuKey)));
                break;
            case 12:
                claimCoins();
                // claimCoins closes the sheet and notifies the listeners itself, and only on
                // success, so the common close below is skipped.
                return;
            case 15:
                paymentFlow.launchPurchase();
                // The purchase result comes back through passActivityResult and purchaseCallback,
                // neither of which closes the sheet or calls the listeners.
                return;
            case 16:
                openStorePage();
                break;
        }
        if (sheetType != 11) {
            closeBottomSheet();
        }
        answerPrimary();
    }

    private void answerPrimary() {
        if (seekListener != null) seekListener.onProgressStart(this);
        // Receives message as shown on the sheet, for example the referral-code line for type 5
        // rather than the bundle's message.
        if (bottomSheetListener != null) bottomSheetListener.onPrimaryButtonClick(message);
    }

    final void onSecondaryClick() {
        // The sheet closes before the listeners are told, mirroring the order on the primary side.
        closeBottomSheet();
        if (seekListener != null) seekListener.onProgressStop(this);
        if (bottomSheetListener != null) bottomSheetListener.onSecondaryButtoClick(message);
    }

    void closeSheet() {
        closeBottomSheet();
        // Unlike close, this also sends onCancelled to the SeekListener.
        if (seekListener != null) seekListener.onCancelled();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (seekListener != null) seekListener.onCancelled();
    }

    public void close() {
        closeBottomSheet();
    }

    public void closeBottomSheet() {
        dismissSheet();
    }

    public void showAlertLayout(boolean show, String alert) {
        if (alertText == null) return;
        alertText.setText(alert);
        alertText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * MyAccountsActivity hands its results here first; true when the Google payment flow took it.
     */
    public boolean passActivityResult(int requestCode, int resultCode, Intent data) {
        // False when no payment flow exists, that is, for any type but 15 or after onDestroyView,
        // so the activity handles the result itself.
        return paymentFlow != null && paymentFlow.onActivityResult(requestCode, resultCode, data);
    }

    private void share(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The sheet's title is used as the chooser's heading.
        startActivity(Intent.createChooser(intent, title));
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        // When no app handles the market: URI, the same Intent is pointed at the Play Store web
        // page instead.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
        }
        startActivity(intent);
    }

    private void refreshBalance() {
        // Only a host MyAccountsActivity is refreshed; under any other activity this does nothing.
        if (getActivity() instanceof MyAccountsActivity) {
            ((MyAccountsActivity) getActivity()).refreshBalance();
        }
    }

    /**
     * Redeems the whole balance once it reaches AppConfig.minRedeemCoins; below that the sheet
     * stays up with the reason.
     */
    final void claimCoins() {
        int balance = walletHandler.getWallet().getBalance().intValue();
        // Example: with a minimum of 100 and a balance of 80, the alert shows and nothing is
        // debited.
        if (balance < AppConfig.minRedeemCoins) {
            showAlertLayout(true, "You need a minimum of " + AppConfig.minRedeemCoins + " coins to claim.");
            return;
        }
        WalletTransaction transaction = new WalletTransaction();
        transaction.init();
        // The whole current balance is redeemed in one debit, not a chosen amount.
        transaction.setAmount(balance);
        transaction.setType("debit");
        transaction.setTag("Redeem");
        transaction.setFrom(ParseUtil.getUsername(getContext()));
        transaction.setParticulars("Redeem");
        try {
            walletHandler.debit(transaction);
        } catch (WalletException e) {
            // A refused debit leaves the sheet open with the handler's message.
            showAlertLayout(true, e.getMessage());
            return;
        }
        // Runs after the debit so the host shows the reduced balance.
        refreshBalance();
        AppHelper.showShortToast(getContext(), balance + " coins claimed");
        closeBottomSheet();
        answerPrimary();
    }

    final PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public boolean onCoinsCredited(int coins, Purchase purchase) {
            // coins 0 and no purchase: billing could not start, nothing to credit
            if (purchase == null) return false;
            WalletTransaction transaction = new WalletTransaction();
            transaction.init();
            // The amount comes from the payment flow; the particulars record the purchased sku.
            transaction.setAmount(coins);
            transaction.setType("credit");
            transaction.setTag("GooglePay");
            transaction.setFrom("Google Play");
            transaction.setParticulars(purchase.getSku());
            try {
                walletHandler.credit(transaction);
            } catch (WalletException e) {
                return false;
            }
            refreshBalance();
            // True only after the wallet accepted the credit; a WalletException returns false and
            // leaves the balance unchanged.
            return true;
        }
    };

    /**
     * The code is a referrer's code; ReferralHandler refuses a wrong one and credits the referral
     * once this phone holds downloaded content.
     */
    void verifyCouponCode() {
        // Spaces around the code are trimmed, so a code of only spaces counts as empty.
        String code = enterCouponCodeField.getText().toString().trim();
        if (code.isEmpty()) {
            enterCouponCodeField.setError("Enter a coupon code");
            return;
        }
        enterCouponCodeProgressBar.setVisibility(View.VISIBLE);
        // The answer may arrive off the main thread, so views are touched only inside
        // runOnUiThread.
        referralHandler.validateCoupon(code, new ResultCallback() {
            @Override
            public void onResult(final Object status, final Exception e) {
                final Activity activity = getActivity();
                // A fragment no longer attached has no activity; the result is then dropped.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bound fields are null after the view is unbound, so a late answer
                        // does nothing.
                        if (enterCouponCodeField == null) return;
                        // The spinner is hidden whether the coupon is refused or accepted.
                        enterCouponCodeProgressBar.setVisibility(View.GONE);
                        if (e != null) {
                            enterCouponCodeField.setError(e.getMessage());
                            return;
                        }
                        refreshBalance();
                        // Status "claimed" means coins were credited now; any other status means
                        // they come after the first download.
                        AppHelper.showShortToast(activity, "claimed".equals(status)
                                ? "Coupon applied, coins credited"
                                : "Coupon applied, coins are credited after your first download");
                        closeBottomSheet();
                        answerPrimary();
                    }
                });
            }
        });
    }

    /**
     * Need Help (3) and feedback on a video (19): the request is kept for the server and mailed to
     * support.
     */
    void sendSupportViaGmail() {
        String details = feedbackField.getText().toString().trim();
        if (details.isEmpty()) {
            feedbackField.setError("Can't be empty");
            return;
        }
        String username = ParseUtil.getUsername(getContext());
        String sku = data.getString(AppConfig.skuKey);
        HelpRequest request = new HelpRequest();
        request.init();
        request.setUsername(username);
        request.setUserId(username);
        request.setDetails(details);
        if (sku != null) request.setSkuId(sku);
        // Saved for the server independently of whether a mail app is found below.
        request.saveObjectEventually(getContext());

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfig.supportEmail));
        // Example: title "Need Help" with sku "S1" gives the subject "Need Help S1"; without a sku
        // the title stands alone.
        intent.putExtra(Intent.EXTRA_SUBJECT, title + (sku != null ? " " + sku : ""));
        intent.putExtra(Intent.EXTRA_TEXT, details + "\n\nUser: " + username);
        // Gmail is preferred when installed; otherwise any app handling mailto may take the
        // Intent.
        if (AppHelper.isPackageInstalled(getContext(), "com.google.android.gm")) {
            intent.setPackage("com.google.android.gm");
        }
        // With no mail app the email is skipped, but the request is still saved and the sheet
        // still closes and answers.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
        closeBottomSheet();
        answerPrimary();
    }

    /**
     * The seller (first page) and content partner (second page) request form; no sheet type the
     * app opens shows it.
     */
    void submitDetails() {
        String username = ParseUtil.getUsername(getContext());
        String mobile = mobileText.getText().toString().trim();
        // Only the mobile number is required; the other fields may be empty strings.
        if (mobile.isEmpty()) {
            mobileTextInpLayout.setError("Can't be empty");
            return;
        }
        // Displayed page 1 is the content partner form; any other page is saved as a seller
        // request.
        if (sellerPartnerFlipper.getDisplayedChild() == 1) {
            BecomeContentPartner partner = new BecomeContentPartner();
            partner.init();
            partner.setUsername(username);
            partner.setUserId(username);
            partner.setMobile(mobile);
            partner.setContentLabel(contentLabelField.getText().toString().trim());
            partner.setYoutubeLink(youtubeChannelField.getText().toString().trim());
            partner.saveObjectEventually(getContext());
        } else {
            BecomeSeller seller = new BecomeSeller();
            seller.init();
            seller.setUserId(username);
            seller.setMobile(mobile);
            seller.setAreaOrPINCode(localityText.getText().toString().trim());
            seller.setCity(cityText.getText().toString().trim());
            seller.saveObjectEventually(getContext());
        }
        AppHelper.showShortToast(getContext(), "Details submitted");
        closeBottomSheet();
        answerPrimary();
    }

    @Override
    public void onDestroyView() {
        // Destroyed and nulled before the view goes, so a later passActivityResult returns false
        // instead of reaching a dead flow.
        if (paymentFlow != null) {
            paymentFlow.onDestroy();
            paymentFlow = null;
        }
        super.onDestroyView();
        // The null check and reset let a repeated onDestroyView pass without unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
