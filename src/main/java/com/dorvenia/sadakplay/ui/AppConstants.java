package com.dorvenia.sadakplay.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @overview Just a bunch of constants used in the application.
 */
public class AppConstants {

    public static String cancelAction = "CANCEL_ACTION";

    /**
     * Created once, when AppConstants is first loaded.
     */
    public static Logger LOG = LoggerFactory.getLogger(AppConstants.class);
}
