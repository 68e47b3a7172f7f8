package com.dorvenia.sadakplay;

import com.dorvenia.sadakplay.network.p2p.PeerConfig;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Both phones' servers on this machine: the peer host is loopback, the sender's and the
 * receiver's servers each on a free port.
 */
public final class LoopbackPeers {

    private LoopbackPeers() {
    }

    public static void onFreePorts() throws IOException {
        PeerConfig.peerHost = "127.0.0.1";
        try (ServerSocket agent = new ServerSocket(0); ServerSocket consumer = new ServerSocket(0)) {
            PeerConfig.agentPort = agent.getLocalPort();
            PeerConfig.consumerPort = consumer.getLocalPort();
        }
    }
}
