/*
 * Receives the app validation result and hides progress. It then either reports failure to
 * analytics, the user and the coins callback, or goes on to flow.onCreate.
 */
package com.dorvenia.sadakplay.payments.giab;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;

class InitResultCallback implements ResultCallback
{

	final GooglePaymentFlow flow;

	InitResultCallback(GooglePaymentFlow flow)
	{
		this.flow = flow;
	}

	@Override
	public void onResult(Object result, Exception exception)
	{
		flow.showProgress(false);
		// Any exception, a false result or an unset AppConfig.appTitle counts as invalid. A null
		// result without an exception throws NullPointerException on unboxing.
		if (exception != null || !((boolean) result) || AppConfig.appTitle == null)
		{ //Invalid app
			AnalyticsTracker.trackEvent(flow.context, "app_google_pay_listing", new InitFailedEvent(this));
			flow.showError("Unable to do Google Payment please check your Google Play login.");
			// Reports zero coins and a null second argument, so the caller learns that the flow
			// ended without crediting anything.
			if(flow.callback != null)
				flow.callback.onCoinsCredited(0,null);
		}
		else //valid app
		{
			flow.onCreate();
		}
	}
}
