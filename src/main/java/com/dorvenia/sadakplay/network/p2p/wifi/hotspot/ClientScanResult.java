/*
 * Data holder for one discovered hotspot; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.dorvenia.sadakplay.network.p2p.wifi.hotspot;

import lombok.Data;

@Data
public class ClientScanResult {
    /**
     * HotspotManager fills both id and title with the same raw SSID.
     */
    private String id;
    private String title;
}
