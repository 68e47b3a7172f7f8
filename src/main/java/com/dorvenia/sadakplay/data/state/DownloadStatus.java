/*
 * Holder for the details of a connected client, with a hand-written setter and Lombok-generated
 * remaining accessors.
 */
package com.dorvenia.sadakplay.data.state;

import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;

import lombok.Data;

@Data
public class DownloadStatus {
    ConnectedClientDetails mConnectedClientDetails;

    public void setConnectedClientDetails(ConnectedClientDetails connectedClientDetails) {
        this.mConnectedClientDetails = connectedClientDetails;
    }
}
