/*
 * Keeps connected client sessions beside a parallel list of their usernames, so each username is
 * stored once.
 */
package com.dorvenia.sadakplay.network.p2p.data;

import com.dorvenia.sadakplay.network.p2p.server.AuthSessionData;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class ConnectedClientDetails {
    List<String> username = new ArrayList<>();
    List<AuthSessionData> clientDetails = new ArrayList<>();

    /**
     * Replaces the lists instead of emptying them, so lists taken earlier through the getters keep
     * their old contents.
     */
    public void clear() {
        clientDetails = new ArrayList<>();
        username = new ArrayList<>();
    }

    /**
     * A second session for an existing username is dropped, leaving both lists unchanged.
     */
    public void addClient(AuthSessionData session) {
        if (!username.contains(session.getUsername())) {
            clientDetails.add(session);
            username.add(session.getUsername());
        }

    }
}
