package com.dorvenia.sadakplay.network.p2p;

/**
 * Where a receiver finds the sender's server, and the ports the two servers listen on. On phones
 * the sender is the hotspot gateway 192.168.43.1; runs and tests on one machine point the host at
 * 127.0.0.1 through the system property sadakplay.peerHost (ports: sadakplay.agentPort,
 * sadakplay.consumerPort) or by setting these fields.
 */
public class PeerConfig {
    public static String peerHost = System.getProperty("sadakplay.peerHost", "192.168.43.1");
    // sender ("agent") server, NanoAgentService
    public static int agentPort = Integer.getInteger("sadakplay.agentPort", 8765);
    // receiver ("consumer") server, NanoConsumerService
    public static int consumerPort = Integer.getInteger("sadakplay.consumerPort", 8766);

    public static String senderBase() {
        return "http://" + peerHost + ":" + agentPort;
    }

    public static String consumerBase(String ip) {
        return "http://" + ip + ":" + consumerPort;
    }
}
