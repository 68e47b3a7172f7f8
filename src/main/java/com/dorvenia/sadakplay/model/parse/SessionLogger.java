/*
 * Records one session with a connected device as a SessionLog holding the current username, the
 * peer's names, the time, the SKU and the type, then saves it eventually through the object's own
 * save method.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.SessionLog;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionLogger {

	private Logger LOG = LoggerFactory.getLogger(SessionLogger.class);
	private final Context mContext;

	public SessionLogger(Context context) {
		mContext = context;
	}

	/**
	 * Log session of the connected device.
	 */
	public void logSession(String connnectedDeviceFirstName,
			String connnectedDeviceUsername, long txnTime, String sku, String type) {
		LOG.info("logging session for " + type);
		SessionLog sessionLog = new SessionLog();
		sessionLog.init();
		sessionLog.setUsername(StringUtils.sanitize(ParseUtil.getUsername(mContext)));
		sessionLog.setConnectedFirstName(StringUtils
				.sanitize(connnectedDeviceFirstName));
		sessionLog.setConnectedUsername(StringUtils
				.sanitize(connnectedDeviceUsername));
		sessionLog.setTxnTime(txnTime);
		sessionLog.setConnectedPrePackageSkuId(StringUtils.sanitize(sku));
		sessionLog.setType(StringUtils.sanitize(type));

		// The SSID is set only when non-empty and, unlike the other text fields, is stored without
		// going through StringUtils.sanitize.
		String ssid = NetworkUtils.getSsid(mContext);
		if (!StringUtils.isEmpty(ssid)) {
			sessionLog.setConnectedSsid(ssid);
		}
		sessionLog.saveObjectEventually(mContext);
	}

}
