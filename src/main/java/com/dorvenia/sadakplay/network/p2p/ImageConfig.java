/*
 * Holds a shared static host list, which starts as null, and a fixed image base URL.
 */
package com.dorvenia.sadakplay.network.p2p;

import java.util.List;

public class ImageConfig {
    public static List<String> hosts;

    public static String getImageBaseUrl() {
        return "http://images.example/";
    }
}
