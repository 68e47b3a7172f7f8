/*
 * Handles the end of a purchase flow on the shared GooglePaymentFlow. A failed result, or a
 * purchase that fails verification, stops early after an analytics event. A successful consumable
 * purchase is sent to be consumed asynchronously, and ConsumeFinishedCallback handles the
 * completion through flow.consumeListener. Any other result is recorded with its response code.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.payments.giab.util.IabIllegalStateException;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.PurchaseFinishedListener;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;

// Callback for when a purchase is finished
class PurchaseFinishedCallback implements PurchaseFinishedListener
{

	final GooglePaymentFlow flow;

	PurchaseFinishedCallback(GooglePaymentFlow flow)
	{
		this.flow = flow;
	}

	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase)
	{
		flow.LOG.info("Purchase finished: " + result + ", purchase: " + purchase);

		// if we were disposed of in the meantime, quit.
		if (flow.helper == null)
			return;

		// A failure hides progress but skips checkReady and shows the user no message.
		if (result.isFailure())
		{
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_flow_result", new FlowLaunchExceptionEvent(this));
			flow.showProgress(false);
			return;
		}
		// Verification runs before consumption, so an unverified purchase is never consumed or
		// credited here.
		if (!flow.verifyPurchase(purchase))
		{
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_flow_result", new PayloadWrongEvent(this));
			flow.showError("Error in processing payment please contact "+ AppConfig.supportEmail);
			flow.showProgress(false);
			return;
		}

		// Only consumable purchases are consumed. A non-consumable one falls to the else branch
		// and is tracked as an error response.
		if (result.isSuccess() && purchase.isConsumable()) {
			// successfully purchased consumable
			try
			{
				flow.helper.consumeAsync(purchase, flow.consumeListener);
			}
			catch (IabIllegalStateException e)
			{
				// A rejected consume request is logged and tracked, but the user sees no error.
				flow.LOG.error(e.getMessage());
				AnalyticsTracker.trackEvent(flow.context, "app_google_pay_flow_result", new PurchaseConsumeFailedEvent(this));
			}
		}
		else
		{
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_flow_result", new ErrorResponseEvent(this, result));
		}
		// Readiness is rechecked and progress is hidden here even while a consume request is still
		// pending.
		flow.checkReady();
		flow.showProgress(false);

	}
}
