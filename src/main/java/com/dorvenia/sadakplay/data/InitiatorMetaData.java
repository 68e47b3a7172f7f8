package com.dorvenia.sadakplay.data;

import lombok.Data;

/**
 * Who brought this user in: the reply of a peer's /initiatormetadata (Gson), also copied onto
 * the Parse user. depth is the number of hops from the seed.
 */
@Data
public class InitiatorMetaData {
    String username;
    String role;
    String region;
    String seedName;
    int depth;
}
