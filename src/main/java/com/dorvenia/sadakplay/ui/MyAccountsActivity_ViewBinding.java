/*
 * Connects MyAccountsActivity to its layout by storing four buttons in activity fields and giving
 * eight views click handlers that call activity methods such as sendTwentyCoins or
 * showTransactionHistory. Each clickable view is also kept in a private field of this binding so
 * unbind can detach its listener. The constructor is marked for the UI thread, with source as the
 * root to search. unbind clears the four activity fields, removes all eight listeners and nulls
 * target, and it can succeed only once.
 */
package com.dorvenia.sadakplay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class MyAccountsActivity_ViewBinding<T extends MyAccountsActivity> implements Unbinder {
  /**
   * The activity being bound; it stays non-null until unbind, which uses its null state to reject
   * a repeated call.
   */
  protected T target;

  /**
   * These eight View fields match the eight listeners set in the constructor, and unbind
   * dereferences each one without a null check.
   */
  private View button20View;

  private View button50View;

  private View button100View;

  private View playBonusButtonView;

  private View videoOfferButtonView;

  private View paytmIconView;

  private View button10View;

  private View transactionHistoryButtonView;

  @UiThread
  public MyAccountsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing and castView throws if the view is not a
    // Button; the same view object then serves the field, the listener and button20View.
    view = Utils.findRequiredView(source, R.id.button_20, "field 'button_20' and method 'sendTwentyCoins'");
    target.button_20 = Utils.castView(view, R.id.button_20, "field 'button_20'", Button.class);
    button20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendTwentyCoins();
      }
    });
    // The 50 and 100 buttons follow the same pattern, binding both a field and a click method,
    // here sendFiftyCoins and sendHundredCoins.
    view = Utils.findRequiredView(source, R.id.button_50, "field 'button_50'");
    target.button_50 = Utils.castView(view, R.id.button_50, "field 'button_50'", Button.class);
    button50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFiftyCoins();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_100, "field 'button_100'");
    target.button_100 = Utils.castView(view, R.id.button_100, "field 'button_100'", Button.class);
    button100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendHundredCoins();
      }
    });
    // playBonusButton is both stored in the activity and opens showBottomSheet when clicked.
    view = Utils.findRequiredView(source, R.id.play_bonus_button, "field 'playBonusButton' and method 'showBottomSheet'");
    target.playBonusButton = Utils.castView(view, R.id.play_bonus_button, "field 'playBonusButton'", Button.class);
    playBonusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheet();
      }
    });
    // From here on the views are bound only for clicks, with no activity field and just the
    // private reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.video_offer_button, "method 'showVideoOffer'");
    videoOfferButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVideoOffer();
      }
    });
    view = Utils.findRequiredView(source, R.id.paytm_icon, "method 'startPaytm'");
    paytmIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPaytm();
      }
    });
    // Unlike the 20, 50 and 100 buttons, the ten-coin button is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.button_10, "method 'sendTenCoins'");
    button10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendTenCoins();
      }
    });
    view = Utils.findRequiredView(source, R.id.transaction_history_btn, "method 'showTransactionHistory'");
    transactionHistoryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTransactionHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the four fields assigned in the constructor are cleared, because the other four views
    // were never stored in the activity.
    target.button_20 = null;
    target.button_50 = null;
    target.button_100 = null;
    target.playBonusButton = null;

    // Clearing each listener drops the reference each anonymous listener holds to the activity.
    button20View.setOnClickListener(null);
    button20View = null;
    button50View.setOnClickListener(null);
    button50View = null;
    button100View.setOnClickListener(null);
    button100View = null;
    playBonusButtonView.setOnClickListener(null);
    playBonusButtonView = null;
    videoOfferButtonView.setOnClickListener(null);
    videoOfferButtonView = null;
    paytmIconView.setOnClickListener(null);
    paytmIconView = null;
    button10View.setOnClickListener(null);
    button10View = null;
    transactionHistoryButtonView.setOnClickListener(null);
    transactionHistoryButtonView = null;

    // target is nulled last, which marks the binding as spent for the check at the top.
    this.target = null;
  }
}
