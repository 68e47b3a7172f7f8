/*
 * Handles the end of an asynchronous consume request on the shared GooglePaymentFlow. On success a
 * consumable purchase goes to flow.handlePurchase. On failure an analytics event is recorded. In
 * both cases the flow rechecks readiness and hides progress.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.payments.giab.util.ConsumeFinishedListener;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;

// Called when consumption is complete
class ConsumeFinishedCallback implements ConsumeFinishedListener
{
	final GooglePaymentFlow flow;

	ConsumeFinishedCallback(GooglePaymentFlow flow)
	{
		this.flow = flow;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result)
	{
		flow.LOG.info("Consumption finished. Purchase: " + purchase + ", result: " + result);

		// if we were disposed of in the meantime, quit.
		if (flow.helper == null)
			return;

		if (result.isSuccess())
		{
			// successfully consumed, so provision the purchase
			flow.LOG.info("Consumption successful. Provisioning.");
			// A successful consume of a non-consumable purchase grants nothing here.
			if (purchase.isConsumable())
				flow.handlePurchase(purchase);
		}
		else
		{
			// The user sees no error message for a failed consume, only the analytics event.
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_flow_result", new ConsumeFailedEvent(this));
		}
		// Runs after both success and failure, so the UI always leaves the busy state.
		flow.checkReady();
		flow.showProgress(false);
		flow.LOG.info("End consumption flow.");
	}
}
