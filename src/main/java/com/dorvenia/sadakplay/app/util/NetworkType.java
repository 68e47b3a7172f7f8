/*
 * Classifies the kind of network the device is on and maps each kind to a short label. Each
 * constant can carry one extra string, such as an SSID or operator name. That string is stored on
 * the shared enum constant, so it holds whatever the most recent setExtra call set.
 */
package com.dorvenia.sadakplay.app.util;

public enum NetworkType {
	NETWORK_TYPE_WIFI(3), NETWORK_TYPE_SPOT(2), NETWORK_TYPE_FRIEND(1), NETWORK_TYPE_INVALID(
			0), NETWORK_TYPE_MOBILE(4), NETWORK_TYPE_MOBILE_NOT_JIO(5);
	private int type;
	private String extra;

	private NetworkType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * True for Wi-Fi and for both mobile kinds; SPOT, FRIEND and INVALID give false.
	 */
	public boolean isDataNetwork() {
		return type == NETWORK_TYPE_MOBILE.type
				|| NETWORK_TYPE_WIFI.type == this.type
				|| NETWORK_TYPE_MOBILE_NOT_JIO.getType() == this.type;
	}

	public boolean isMobileNotJio() {
		return NETWORK_TYPE_MOBILE_NOT_JIO.getType() == this.type;
	}

	public boolean isSpotNetwork() {
		return type == NETWORK_TYPE_SPOT.type;
	}

	public boolean isLocalNetwork() {
		return type == NETWORK_TYPE_FRIEND.getType()
				|| type == NETWORK_TYPE_SPOT.type;

	}

	public String getExtra() {
		return extra;
	}

	/**
	 * Returns the same constant so a caller can pick a type and attach its detail in one
	 * expression.
	 */
	public NetworkType setExtra(String extra) {
		this.extra = extra;
		return this;
	}

	/**
	 * FRIEND and SPOT both report "hotspot"; WIFI falls through to the default "wifi".
	 */
	public String getNetworkLabel() {
		String label = "wifi";
		if (NETWORK_TYPE_INVALID.type == type) {
			label = NETWORK_TYPE_INVALID.name();
		} else if (type == NETWORK_TYPE_SPOT.type
				|| type == NETWORK_TYPE_FRIEND.type) {
			label = "hotspot";
		} else if (NETWORK_TYPE_MOBILE_NOT_JIO.type == type
				|| NETWORK_TYPE_MOBILE.type == type) {
			label = "mobile";
		}

		return label;
	}
}
