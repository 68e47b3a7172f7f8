/*
 * Helpers that inspect and change the device's Wi-Fi and mobile connection through the Android
 * system services. They also classify the current network by matching its SSID against the
 * SadakPlay names. getSsid feeds getNetworkType2, isSadakNetwork and the other SSID checks.
 * isConnectedToOtherNetwork joins the SSID check with the ConnectivityManager scan, and it decides
 * between the mobile and plain Wi-Fi results. Every method is static and keeps no state of its
 * own; the calls that change saved networks go through WifiManager and end with saveConfiguration.
 */
package com.dorvenia.sadakplay.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

	private static final Logger LOG = LoggerFactory.getLogger(NetworkUtils.class);

	/**
	 * The order of the checks matters. A blank or "<unknown ssid>" value means no Wi-Fi SSID, so
	 * the result can only be a mobile type or INVALID. The Spot name is tested before the general
	 * "SadakPlay" name, so a Spot SSID is never reported as FRIEND. The Spot test checks
	 * containment both ways, so a short SSID such as "spot" also counts as SPOT because it sits
	 * inside "sadakplay (spot)".
	 */
	public static NetworkType getNetworkType2(Context context) {
		String ssid = getSsid(context);
		NetworkType type = NetworkType.NETWORK_TYPE_INVALID;
		if (ssid == null || ssid.trim().length() == 0
				|| "<unknown ssid>".equalsIgnoreCase(ssid)) {
			if (isConnectedToOtherNetwork(context)) {
				String operatorName = getOperatorName(context);
				// A null operator name gives MOBILE rather than MOBILE_NOT_JIO, because the
				// NOT_JIO branch needs a non-null name without "jio".
				if (operatorName != null
						&& !operatorName.toLowerCase().contains("jio")) {
					type = NetworkType.NETWORK_TYPE_MOBILE_NOT_JIO
							.setExtra(operatorName);
				} else {
					type = NetworkType.NETWORK_TYPE_MOBILE
							.setExtra(operatorName);
				}
			}
		} else if (ssid.toLowerCase().contains(
				"SadakPlay (Spot)".toLowerCase())
				|| "SadakPlay (Spot)".toLowerCase().contains(
						ssid.toLowerCase())) {
			type = NetworkType.NETWORK_TYPE_SPOT.setExtra(ssid);
		} else if (ssid.toLowerCase().contains(
				"SadakPlay".toLowerCase())) {
			type = NetworkType.NETWORK_TYPE_FRIEND.setExtra(ssid);
		} else if (isConnectedToOtherNetwork(context)) {
			type = NetworkType.NETWORK_TYPE_WIFI.setExtra(ssid);
		} else {
			type = NetworkType.NETWORK_TYPE_INVALID;
		}
		return type;
	}

	public static String getIpAddress2(Context context) {
		final WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final int ip = wifiManager.getConnectionInfo().getIpAddress();
		return Formatter.formatIpAddress(ip);
	}

	/**
	 * Removes the current network when the SSID is null, or when it contains "SadakPlay" and is
	 * either not the Spot network or includeSpot is true. For example, "\"SadakPlay (Spot)\"" with
	 * includeSpot false is left in place.
	 */
	public static void forgetNetwork(Context context, boolean includeSpot) {
		final WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int id = wifiManager.getConnectionInfo().getNetworkId();
		String ssid = wifiManager.getConnectionInfo().getSSID();
		if ((ssid == null || includeSpot || !ssid.toLowerCase().contains(
				"SadakPlay (Spot)".toLowerCase()))
				&& (ssid == null || ssid.toLowerCase().contains(
						"SadakPlay".toLowerCase()))) {
			boolean removed = wifiManager.removeNetwork(id);
			// When the system refuses to remove the entry, disabling it still stops the device
			// from rejoining it.
			if (!removed) {
				wifiManager.disableNetwork(id);
			}
			wifiManager.saveConfiguration();
		}
	}

	/**
	 * Always disables the current network. Turns the Wi-Fi radio off only when that network's SSID
	 * contains "SadakPlay".
	 */
	public static void disableWifi(Context context) {
		final WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		int id = wifiManager.getConnectionInfo().getNetworkId();
		wifiManager.disableNetwork(id);
		if (ssid != null
				&& ssid.trim().toLowerCase()
						.contains("SadakPlay".toLowerCase())) {
			wifiManager.setWifiEnabled(false);
		}
		wifiManager.saveConfiguration();
	}

	/**
	 * Registers the open Spot and Sender networks when no saved entry already matches them. Each
	 * network is added in its own try block, so a failure for Spot still lets Sender be added.
	 * Exceptions are swallowed, so a null list from getConfiguredNetworks simply skips that
	 * network.
	 */
	public static void addSadakNetworks(Context context) {

		try {
			final WifiManager wifiManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiConfiguration wifiConfig = new WifiConfiguration();
			// WifiConfiguration expects a plain SSID wrapped in double quotes.
			wifiConfig.SSID = "\"SadakPlay (Spot)\""; // name
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			// Sender gets 999999 and Spot 999998, so Sender is ranked above Spot when both are
			// saved.
			wifiConfig.priority = 999998;
			wifiConfig.allowedKeyManagement.set(0);
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			boolean found = false;

			for (WifiConfiguration i : list) {
				// Saved SSIDs keep their quotes, so the test checks containment both ways rather
				// than using equals.
				if (i.SSID.contains("SadakPlay (Spot)")
						|| "SadakPlay (Spot)".contains(i.SSID)) {
					found = true;
					break;
				}
			}
			LOG.info("found sadakspot ssid:" + found);
			if (!found) {
				int netId = wifiManager.addNetwork(wifiConfig);
				LOG.info("added network id " + netId);
			}
		} catch (Exception e2) {

		}
		try {
			final WifiManager wifiManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiConfiguration wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = "\"SadakPlay (Sender)\""; // name
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			wifiConfig.priority = 999999;
			wifiConfig.allowedKeyManagement.set(0);
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			boolean found = false;

			for (WifiConfiguration i : list) {
				if (i.SSID.contains("SadakPlay (Sender)")
						|| "SadakPlay (Sender)".contains(i.SSID)) {
					found = true;
					break;
				}
			}
			LOG.info("found sadakspot ssid:" + found);
			if (!found) {
				int netId = wifiManager.addNetwork(wifiConfig);
				LOG.info("added network id " + netId);
			}
		} catch (Exception e2) {

		}
	}

	public static String getSsid(Context context) {
		final WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		return ssid;
	}

	/**
	 * Containment is tested both ways, so both the quoted form "\"SadakPlay (Sender)\"" and a
	 * fragment such as "sender" count as a match.
	 */
	public static boolean isSenderNetwork(Context context) {
		String ssid = getSsid(context);
		return ssid != null && (ssid.toLowerCase().contains(
				"SadakPlay (Sender)".toLowerCase())
				|| "SadakPlay (Sender)".toLowerCase().contains(
						ssid.toLowerCase()));

	}

	/**
	 * The blank and "<unknown ssid>" guard comes first because an empty SSID is contained in any
	 * string. Without it, the reverse containment test would report Spot.
	 */
	public static boolean isSpotNetwork(Context context) {
		String ssid = getSsid(context);
		return !(ssid == null || ssid.trim().length() == 0
				|| "<unknown ssid>".equalsIgnoreCase(ssid))
				&& (ssid.toLowerCase().contains(
						"SadakPlay (Spot)".toLowerCase())
						|| "SadakPlay (Spot)".toLowerCase().contains(
								ssid.toLowerCase()));

	}

	/**
	 * A looser test than the others: any SSID containing "sadak", in any case, counts.
	 */
	public static boolean isSadakNetwork(Context context) {
		String ssid = getSsid(context);
		return ssid != null
				&& ssid.toLowerCase().contains("sadak");

	}

	/**
	 * Get IP address from first non-localhost interface
	 * 
	 * @param useIPv4
	 *            true=return ipv4, false=return ipv6
	 * @return address or empty string
	 */
	static String getLocalIpAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						// IPv6 text always contains a colon and IPv4 text never does.
						boolean isIPv4 = sAddr.indexOf(':') < 0;

						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								// For example, "fe80::1%wlan0" becomes "FE80::1".
								int delim = sAddr.indexOf('%'); // drop ip6
																// zone suffix
								return delim < 0 ? sAddr.toUpperCase()
										: sAddr.substring(0, delim)
												.toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		} // eat exceptions
		return "";
	}

	/**
	 * A caller-supplied ssid takes precedence over the live SSID, which is read only when the
	 * argument is null.
	 */
	public static boolean isSadakNetworkSsid(Context context, boolean pay,
			String ssid) {
		boolean connected = false;
		if (ssid != null) {
			connected = matchesSadakSsid(pay, ssid);
		} else {
			ssid = getSsid(context);
			connected = ssid != null && matchesSadakSsid(pay, ssid);
		}

		return connected;
	}

	/**
	 * An exact "SadakPlay (Sender)" always matches. Otherwise the name must contain "SadakPlay",
	 * and when pay is true it must also contain "$", "-" or "Coins", while when pay is false it
	 * must contain none of them. For example, "SadakPlay (5$)" matches only with pay true, and
	 * "SadakPlay (Bob)" matches only with pay false.
	 */
	private static boolean matchesSadakSsid(boolean pay, String ssid) {
		boolean connected;
		connected = (ssid != null && ssid.equalsIgnoreCase("SadakPlay (Sender)"))
				|| (ssid != null && (pay
						&& (ssid.contains("$") || ssid.contains("-") || ssid
								.contains("Coins"))
						&& ssid.toLowerCase().contains(
								"SadakPlay".toLowerCase()) || (!pay
						&& !ssid.contains("$") && !ssid.contains("-")
						&& !ssid.contains("Coins") && ssid.toLowerCase()
						.contains("SadakPlay".toLowerCase()))));
		return connected;
	}

	// Returns true if the device is connected
	// Returns false if the device is not connected
	public static boolean isNetworkConnected(Context context) {
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivitymanager != null) {
			NetworkInfo networkinfo[] = connectivitymanager
					.getAllNetworkInfo();
			if (networkinfo != null) {
				for (int i = 0;; i++) {
					if (i >= networkinfo.length) {
						break;
					}
					if (networkinfo[i].getState() != NetworkInfo.State.CONNECTED) {
						continue;
					}
					flag = true;
					break;
				}

			}
		}
		return flag;
	}

	/**
	 * True only when something is connected and the current SSID does not contain "sadak". The
	 * Wi-Fi check alone is not enough, so a mobile link counts even while a non-Sadak Wi-Fi is
	 * idle.
	 */
	public static boolean isConnectedToOtherNetwork(Context context) {
		return !isSadakNetwork(context) && isNetworkConnected(context);

	}

	public static boolean isWifiConnected(Context context) {
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager != null) {
			NetworkInfo anetworkinfo[] = connectivitymanager
					.getAllNetworkInfo();
			if (anetworkinfo != null) {
				// Every CONNECTED entry is examined until a Wi-Fi one is found.
				for (int i = 0;; i++) {
					if (i >= anetworkinfo.length) {
						break;
					}
					if (anetworkinfo[i].getState() != NetworkInfo.State.CONNECTED) {
						continue;
					}
					if (anetworkinfo[i].getTypeName().equalsIgnoreCase("WIFI")) {
						flag = true;
						break;
					}
				}

			}
		}
		return flag;
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (connectivitymanager != null) {
			NetworkInfo anetworkinfo[] = connectivitymanager
					.getAllNetworkInfo();
			if (anetworkinfo != null) {
				// The result depends only on the first CONNECTED entry.
				for (int i = 0;; i++) {
					if (i >= anetworkinfo.length) {
						break;
					}
					if (anetworkinfo[i].getState() != NetworkInfo.State.CONNECTED) {
						continue;
					}
					flag = anetworkinfo[i].getTypeName().equalsIgnoreCase(
							"MOBILE");
					break;
				}

			}
		}
		return flag;
	}

	/**
	 * Codes in the first case group give false, codes in the second group and 13 give true, and
	 * any unlisted code falls to default and gives false.
	 */
	public static boolean is3GOrBetter(Context context) {
		boolean flag = false;
		switch (((TelephonyManager) context.getSystemService("phone"))
				.getNetworkType()) {
		default:
			break;

		case 7:
		case 4:
		case 2:
		case 11:
		case 1:
			flag = false;
			break;

		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
		case 15:
		case 17:
		case 20:
			flag = true;
			break;

		case 13:
			flag = true;
			break;
		}
		return flag;
	}

	// Get the Operator Name
	public static String getOperatorName(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = manager.getNetworkOperatorName();
		return operatorName;
	}

	/**
	 * Collapses names containing a known operator into one fixed spelling, so "airtel 4G" becomes
	 * "Airtel". Other names, and null, are returned unchanged.
	 */
	public static String getShortOperatorName(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = manager.getNetworkOperatorName();
		if (operatorName != null) {
			String lowerName = operatorName.toLowerCase();
			if (lowerName.contains("jio")) {
				operatorName = "Jio";
			} else if (lowerName.contains("airtel")) {
				operatorName = "Airtel";
			} else if (lowerName.contains("vodafone")) {
				operatorName = "Vodafone";
			}
		}
		return operatorName;
	}

	/**
	 * Reads the received-byte counters on a new thread and delivers the text on that thread, so a
	 * callback that touches the UI must switch threads itself. A null callback does nothing.
	 */
	public static void reportTrafficStats(final ResultCallback resultCallback) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (resultCallback != null) {
					String msg = "Mobile: "
							+ StorageUtils.formatSize(TrafficStats
									.getMobileRxBytes())
							+ " Total: "
							+ StorageUtils.formatSize(TrafficStats
									.getTotalRxBytes());

					resultCallback.onResult(msg, null);
				}

			}
		});

		thread.start();
	}

	/**
	 * Reads the hidden getMobileDataEnabled method by reflection. If the call fails, the error is
	 * logged and the value stays false.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (Exception e) {
			// Some problem accessible private API
			LOG.error(e.getMessage());
		}

		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM serial the result is false whatever the data setting says.
		if (tel.getSimSerialNumber() != null) {
			return mobileDataEnabled;

		}
		return false;

	}

	/**
	 * Calls setWifiEnabled only when the requested state differs from the current one.
	 */
	public static void setWifiEnabled(Context ctx, boolean enable) {
		final WifiManager wMgr = (WifiManager) ctx.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		if (enable && !wMgr.isWifiEnabled()) {
			wMgr.setWifiEnabled(true);

		} else if (!enable && wMgr.isWifiEnabled()) {
			wMgr.setWifiEnabled(false);

		}
	}

	/**
	 * Uses the Wi-Fi MAC address as the identifier and returns "" instead of null.
	 */
	public static String getDeviceId(Context context) {
		final WifiManager wMgr = (WifiManager) context
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = wMgr.getConnectionInfo().getMacAddress();
		LOG.info("Mac address: " + mac);
		if (mac == null) {
			return "";
		}
		return mac;
	}

	/**
	 * Removes the SadakPlay wrapper and the pay markers. For example, "SadakPlay (Bob-5$)" becomes
	 * "Bob5": first the prefix goes, then "-", "$" and ")". Surrounding quotes are kept, and null
	 * is returned as null.
	 */
	public static String stripSsidDecorations(String ssid) {
		String newSsid = ssid;
		if (newSsid != null) {
			newSsid = ssid.replace("SadakPlay (", "").replace("-", "")
					.replace("$", "").replace("Coins", "").replace(")", "");
		}
		return newSsid;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return AppHelper.isPackageInstalled(context, packageName);
	}

	/**
	 * Same delegate as isPackageInstalled; both names give identical results.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		return AppHelper.isPackageInstalled(context, packageName);
	}

	public static boolean isMarshmallowOrAbove() {
		return AppHelper.isSdkAtLeast23();
	}

	/**
	 * The store that installed this app (e.g. "com.android.vending"); "" when it was installed
	 * by hand or received from another phone.
	 */
	public static String getAppVendor(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer == null ? "" : installer;
	}

	/**
	 * Alias of getAppVendor, so it also returns "" rather than null.
	 */
	public static String getVendorName(Context context) {
		return getAppVendor(context);
	}

}
