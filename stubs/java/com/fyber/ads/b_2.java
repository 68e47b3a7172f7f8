/*
 * Stand-in for the Fyber SDK's ad format (here named com.fyber.ads.b_2), which no registry here
 * serves. The app only prints it when no ad is available.
 */
package com.fyber.ads;

public enum b_2 {
    OFFER_WALL,
    REWARDED_VIDEO
}
