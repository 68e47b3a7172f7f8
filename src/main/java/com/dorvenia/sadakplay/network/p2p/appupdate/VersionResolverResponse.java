/*
 * JSON body for version checks. Lombok generates getters, setters, equals, hashCode and toString,
 * and status takes one of the four constants below.
 */
package com.dorvenia.sadakplay.network.p2p.appupdate;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
@Setter(AccessLevel.PUBLIC)
public class VersionResolverResponse {
    // what is the response
    public static final String SAME_VERSION_FOUND = "Same";
    public static final String DOWNLOAD_ME = "Download";
    public static final String DOWNLOADING = "Downloading";
    public static final String PROD_INTEG_CONFLICT = "prod_integ_conflict";

    private String status;
    private String latestVersion;
}
