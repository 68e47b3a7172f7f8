/*
 * Outcome of checkEmbeddable: the key it was asked for, whether the video may be embedded, and any
 * exception. In every result checkEmbeddable builds, ok is false whenever exception is set, but ok
 * can also be false with no exception.
 */
package com.dorvenia.sadakplay.external.api;

public class YoutubeResult {

    Exception exception;
    boolean ok;
    String skuId;
    YoutubeResult(String skuId, Exception exception, boolean ok){
        this.exception = exception;
        this.ok = ok;
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public Exception getException() {
        return exception;
    }

    public boolean ok(){
        return ok;
    }

    @Override
    public String toString() {
        return "YouTubeError{" +
                "skuId='" + skuId + '\'' +
                ", exception=" + exception +
                ", result=" + ok +
                '}';
    }
}
