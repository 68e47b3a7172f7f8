package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

/**
 * The name MainModule and the Dagger adapters bind ConfigManager under.
 */
public class ConfigHandler extends ConfigManager {

    public ConfigHandler(Context context, ParseErrorHandler parseErrorHandler) {
        super(context, parseErrorHandler);
    }
}
