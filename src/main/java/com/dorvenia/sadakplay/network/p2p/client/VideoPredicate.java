/*
 * Test on a Video, used by VideoQueue to choose entries to move forward.
 */
package com.dorvenia.sadakplay.network.p2p.client;

import com.dorvenia.sadakplay.data.content.Video;

interface VideoPredicate {
	
	public abstract boolean matches(Video video);
}
