/*
 * Stand-in for the Fyber SDK's virtual-currency response (here named com.fyber.d.c_2), which no
 * registry here serves. Only the members the app calls.
 */
package com.fyber.d;

public class c_2 {
    private final double deltaOfCoins;
    private final String transactionId;
    private final String currencyId;
    private final String currencyName;
    private final boolean isDefault;

    public c_2(double deltaOfCoins, String transactionId, String currencyId, String currencyName, boolean isDefault) {
        this.deltaOfCoins = deltaOfCoins;
        this.transactionId = transactionId;
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.isDefault = isDefault;
    }

    /** The coins earned since the last request. */
    public double ye() {
        return deltaOfCoins;
    }

    /** The latest transaction id. */
    public String yf() {
        return transactionId;
    }

    /** The currency id. */
    public String yg() {
        return currencyId;
    }

    /** The currency name. */
    public String yh() {
        return currencyName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
