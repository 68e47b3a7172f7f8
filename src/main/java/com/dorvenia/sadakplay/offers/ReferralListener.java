/*
 * Receives Play Store install-referrer broadcasts, reads the utm_source value through AppHelper,
 * and passes a non-null source to the injected ReferralHandler to validate pending offers.
 */
package com.dorvenia.sadakplay.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives Google Play install referrer broadcasts
 */
public class ReferralListener extends BroadcastReceiver
{
	Logger LOG = LoggerFactory.getLogger(ReferralListener.class.getSimpleName());
	@Inject
	ReferralHandler referralHandler;

	public ReferralListener()
	{
		// The system creates receivers itself, so injection runs here to set referralHandler
		// before any onReceive call.
		DaggerUtil.inject(this);
		LOG.info("Coming");
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//checking for referral
		if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
		{
			String referrerUtmSource = AppHelper.getReferrerUtmSource(intent);
			LOG.info("utm_source " + referrerUtmSource);
			// A broadcast without a utm_source is logged and otherwise ignored.
			if (referrerUtmSource != null)
				referralHandler.validatePending(referrerUtmSource);
		}
	}

}
