/*
 * Callback for peer network scan results and for a completed connection to a peer's network.
 */
package com.dorvenia.sadakplay.network.p2p;

import com.dorvenia.sadakplay.network.p2p.wifi.hotspot.ClientScanResult;

import java.util.List;

public interface PeerListener {
    void onPeersFound(List<ClientScanResult> peers);

    void onConnected();
}
