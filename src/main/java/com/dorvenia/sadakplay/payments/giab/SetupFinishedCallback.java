package com.dorvenia.sadakplay.payments.giab;

import android.content.IntentFilter;

import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.payments.giab.util.IabBroadcastReceiver;
import com.dorvenia.sadakplay.payments.giab.util.IabIllegalStateException;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.SetupFinishedListener;

// Called when setup is done
class SetupFinishedCallback implements SetupFinishedListener
{
	final GooglePaymentFlow flow;

	SetupFinishedCallback(GooglePaymentFlow flow)
	{
		this.flow = flow;
	}

	@Override
	public void onSetupFinished(IabResult result)
	{
		flow.LOG.info("Setup finished.");

		// Failure is checked before disposal, so a failed setup still calls checkReady and reports
		// 0 to flow.callback.
		if (!result.isSuccess())
		{
			// There was a problem with setup.
			flow.showError("Unable to do Google Payment please check your Google Play login.");
			flow.checkReady();
			if(flow.callback != null)
				flow.callback.onCoinsCredited(0,null);
			return;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (flow.helper == null) return;

		// Dynamically register for broadcast messages about updated purchases.
		flow.broadcastReceiver = new IabBroadcastReceiver(flow);
		// Registered only after a successful setup. It stays registered with flow.context until
		// unregistered there.
		IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		flow.context.registerReceiver(flow.broadcastReceiver, broadcastFilter);

		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		flow.LOG.info("Setup successful. Querying inventory.");
		try
		{
			// Both lists are copies of the map keys taken at this point.
			flow.helper.queryInventoryAsync(true, new CoinProductIds(this), new UnlistedProductIds(this), flow.inventoryListener);
		}
		catch (IabIllegalStateException e)
		{
			// On this path the broadcast receiver stays registered.
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_listing", new SetupFailedEvent(this));
			flow.showError("Unable to do Google Payment please check your Google Play login.");
			if(flow.callback != null)
				flow.callback.onCoinsCredited(0,null);
		}
	}
}
