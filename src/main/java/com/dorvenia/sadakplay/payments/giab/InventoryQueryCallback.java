/*
 * Processes the result of the inventory query. On failure it reports to analytics, the user and
 * the coins callback. On success it asks to consume owned, verified coin purchases. It builds
 * SkuDetails entries for owned listed and unlisted products, sorts them by price and installs them
 * as the payment list adapter. It shares helper, coinsByProduct, unlistedProducts,
 * consumeListener, adapter and paymentList with GooglePaymentFlow, and ConsumeFinishedCallback
 * finishes each consume later.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.payments.giab.util.IabIllegalStateException;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.Inventory;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;
import com.dorvenia.sadakplay.payments.giab.util.QueryInventoryListener;
import com.dorvenia.sadakplay.payments.giab.util.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Listener that's called when we finish querying the items and subscriptions we own
class InventoryQueryCallback implements QueryInventoryListener {

	final GooglePaymentFlow flow;

	InventoryQueryCallback(GooglePaymentFlow flow)
	{
		this.flow = flow;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	{
		flow.LOG.info("Query inventory finished.");

		// Have we been disposed of in the meantime? If so, quit.
		if (flow.helper == null)
			return;

		// Is it a failure?
		if (result.isFailure())
		{
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_listing", new ListingFailedEvent(this));
			flow.showError("Unable to do Google Payment please check your Google Play login.");
			if(flow.callback != null)
				flow.callback.onCoinsCredited(0,null);
			// Returns before building an adapter, so the payment list keeps whatever it showed
			// before.
			return;
		}

		flow.LOG.info("Query inventory was successful.");

		//only load skus based on amount mapping
		List<SkuDetails> purchases = new ArrayList<>();
		// Only ids that have a coin amount in coinsByProduct are walked here.
		for (String productId : flow.coinsByProduct.keySet())
		{
			// An id is added to the list only when the inventory reports a purchase for it.
			if (inventory.hasPurchase(productId))
			{
				//For each pending purchase that is valid, consume it
				Purchase purchase = inventory.getPurchase(productId);
				// Consumption is requested only for purchases that pass verification and have a
				// positive quantity. Purchases that fail these checks are still listed below.
				if (purchase != null && flow.verifyPurchase(purchase) && purchase.getQuantity() > 0)
				{
					try
					{
						flow.helper.consumeAsync(inventory.getPurchase(productId), flow.consumeListener);
					}
					catch (IabIllegalStateException e)
					{
						// A rejected consume request shows an error, but the product is still
						// added to the list.
						flow.showError("Error in processing payment please contact "+AppConfig.supportEmail);
					}
				}
				// The coin amount mapped to this id is stored as the quantity of its SkuDetails
				// entry.
				SkuDetails skuDetails = inventory.getSkuDetails(productId)
						.setQuantity(flow.coinsByProduct.get(productId));
				purchases.add(skuDetails);
			}
		}
		// Unlisted products appear only when already owned, and this loop never consumes them.
		for (String productId : flow.unlistedProducts.keySet())
		{
			if (inventory.hasPurchase(productId))
			{
				SkuDetails skuDetails = inventory.getSkuDetails(productId)
						.setQuantity(flow.unlistedProducts.get(productId));
				purchases.add(skuDetails);
			}
		}
		// Sorted by price in micros, cheapest first. For example, 990000 comes before 1990000.
		Collections.sort(purchases, new SkuPriceComparator(this));
		AnalyticsTracker.trackEvent(flow.context, "app_google_pay_listing", new ListingSuccessEvent(this, purchases));
		// Each finished query replaces the adapter with a new one.
		flow.adapter = new PaymentItemAdapter(purchases);
		flow.paymentList.setAdapter(flow.adapter);
		// Readiness is rechecked only after the adapter is in place.
		flow.checkReady();
		flow.showProgress(false);

		flow.LOG.info("Initial inventory query finished; enabling main UI.");
	}
}
