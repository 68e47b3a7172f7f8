package com.dorvenia.sadakplay;

/**
 * The attribute arrays the custom views read by index: the styleables of res/values/attrs.xml.
 * The views read literal indices, so each array keeps the order its attrs are declared in there.
 */
public final class ResourceStyleables {

    /** BaseProgressBar: 0 progress, 1 max, 2 userSeekable, 3 yBottomToTop, 4 unfinishedColor,
     *  5 finishedColor, 6 textSize, 7 textColor, 8 filledTextColor, 9 prefixText, 10 suffixText. */
    public static final int[] BaseProgress = R.styleable.BaseProgress;

    /** RippleViewSender: 0 rippleColor, 1 stroke. */
    public static final int[] RippleView = R.styleable.RippleView;

    private ResourceStyleables() {
    }
}
