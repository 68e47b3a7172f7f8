package com.dorvenia.sadakplay.app.util;

/**
 * Null-safe string helpers. The "safe" variants (sanitize, toSafeString, normalize, trimToEmpty)
 * never return null, because Parse refuses null values in put and the UI concatenates the result.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * False for null, empty and whitespace-only text.
     */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * Null becomes "", anything else is returned as it is.
     */
    public static String sanitize(String value) {
        return value == null ? "" : value;
    }

    public static String toSafeString(String value) {
        return sanitize(value);
    }

    public static String normalize(String value) {
        return sanitize(value);
    }

    public static String trimToEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Parses a whole number such as an offer criteria ("1800"); throws NumberFormatException for
     * null or non-numeric text.
     */
    public static int getInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /**
     * Display name of a provider code: "hotstar" becomes "Hotstar"; names that already carry
     * capitals ("YouTube") keep them.
     */
    public static String formatProviderName(String provider) {
        if (isEmpty(provider)) {
            return "";
        }
        return provider.substring(0, 1).toUpperCase() + provider.substring(1);
    }

    public static String formatProviderLabel(String provider) {
        return formatProviderName(provider);
    }

    /**
     * Play-type prefix of a provider, lower case like the fixed types ("hotstar" + "App" gives
     * "hotstarApp").
     */
    public static String toPlayTypePrefix(String provider) {
        return provider == null ? "" : provider.toLowerCase();
    }

    public static String toProviderTag(String provider) {
        return toPlayTypePrefix(provider);
    }
}
