/*
 * Butter Knife view binding for MyBottomSheetDialogFragment. The constructor looks up eighteen
 * views by id and stores them in the fragment's fields. It then attaches debounced click listeners
 * to four buttons that call verifyCouponCode, submitDetails, sendSupportViaGmail and closeSheet on
 * the fragment. The buttons are kept in private fields so unbind can detach their listeners;
 * unbind then nulls every bound field and the target, after which a second call throws.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class MyBottomSheetDialogFragment_ViewBinding<T extends MyBottomSheetDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View couponButton;
  private View submitButton;
  private View supportButton;
  private View closeButton;

  /**
   * target is final because each anonymous listener captures it.
   */
  @UiThread
  public MyBottomSheetDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the string names the
    // field in that error.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'nameText'", TextInputEditText.class);
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.mobile_field, "field 'mobileText'", TextInputEditText.class);
    target.localityText = Utils.findRequiredViewAsType(source, R.id.locality_field, "field 'localityText'", TextInputEditText.class);
    target.cityText = Utils.findRequiredViewAsType(source, R.id.city_field, "field 'cityText'", TextInputEditText.class);
    target.contentLabelField = Utils.findRequiredViewAsType(source, R.id.content_label_field, "field 'contentLabelField'", TextInputEditText.class);
    target.youtubeChannelField = Utils.findRequiredViewAsType(source, R.id.youtube_channel_field, "field 'youtubeChannelField'", TextInputEditText.class);
    target.feedbackField = Utils.findRequiredViewAsType(source, R.id.feedback_field, "field 'feedbackField'", TextInputEditText.class);
    target.feedbackLabel = Utils.findRequiredViewAsType(source, R.id.feedback_label, "field 'feedbackLabel'", TextView.class);
    target.becomeSellerLabel = Utils.findRequiredViewAsType(source, R.id.become_a_seller, "field 'becomeSellerLabel'", TextView.class);
    target.becomeSellerLayout = Utils.findRequiredViewAsType(source, R.id.become_seller_layout, "field 'becomeSellerLayout'", LinearLayout.class);
    target.enterCouponCodeLayout = Utils.findRequiredViewAsType(source, R.id.enter_coupon_code_layout, "field 'enterCouponCodeLayout'", LinearLayout.class);
    target.supportLayout = Utils.findRequiredViewAsType(source, R.id.support_layout, "field 'supportLayout'", RelativeLayout.class);
    target.landmarkField = Utils.findRequiredViewAsType(source, R.id.landmark_field, "field 'landmarkField'", TextInputEditText.class);
    target.enterCouponCodeField = Utils.findRequiredViewAsType(source, R.id.enter_coupon_code_input, "field 'enterCouponCodeField'", TextInputEditText.class);
    target.enterCouponCodeProgressBar = Utils.findRequiredViewAsType(source, R.id.enter_coupon_code_progress, "field 'enterCouponCodeProgressBar'", ProgressBar.class);
    target.landmarkTextInpLayout = Utils.findRequiredViewAsType(source, R.id.landmark_til, "field 'landmarkTextInpLayout'", TextInputLayout.class);
    target.mobileTextInpLayout = Utils.findRequiredViewAsType(source, R.id.mobile_til, "field 'mobileTextInpLayout'", TextInputLayout.class);
    target.sellerPartnerFlipper = Utils.findRequiredViewAsType(source, R.id.seller_partner_flipper, "field 'sellerPartnerFlipper'", ViewFlipper.class);

    // findRequiredView checks only presence; the string names the handler method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.enter_coupon_code_button, "method 'verifyCouponCode'");
    couponButton = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyCouponCode();
      }
    });
    // Same pattern for the seller submit button.
    view = Utils.findRequiredView(source, R.id.seller_submit, "method 'submitDetails'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitDetails();
      }
    });
    // Same pattern for the feedback submit button.
    view = Utils.findRequiredView(source, R.id.feedback_submit, "method 'sendSupportViaGmail'");
    supportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendSupportViaGmail();
      }
    });
    // Same pattern for the close button.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeSheet'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSheet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameText = null;
    target.mobileText = null;
    target.localityText = null;
    target.cityText = null;
    target.contentLabelField = null;
    target.youtubeChannelField = null;
    target.feedbackField = null;
    target.feedbackLabel = null;
    target.becomeSellerLabel = null;
    target.becomeSellerLayout = null;
    target.enterCouponCodeLayout = null;
    target.supportLayout = null;
    target.landmarkField = null;
    target.enterCouponCodeField = null;
    target.enterCouponCodeProgressBar = null;
    target.landmarkTextInpLayout = null;
    target.mobileTextInpLayout = null;
    target.sellerPartnerFlipper = null;

    // The listeners capture the fragment, so they are removed before the button references are
    // dropped.
    couponButton.setOnClickListener(null);
    couponButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
    supportButton.setOnClickListener(null);
    supportButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;

    this.target = null;
  }
}
