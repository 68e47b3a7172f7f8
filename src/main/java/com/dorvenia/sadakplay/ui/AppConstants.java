package com.dorvenia.sadakplay.ui;

import org.b.b_2;
import org.b.c_2;

/**
 * @overview Just a bunch of constants used in the application.
 */
public class AppConstants {

    public static String cancelAction = "CANCEL_ACTION";

    /**
     * Created once, when AppConstants is first loaded.
     */
    public static b_2 LOG = c_2.J(AppConstants.class);
}
