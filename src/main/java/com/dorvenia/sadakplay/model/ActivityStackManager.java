/*
 * Holds a list of ActivityInfo entries, plus two static state codes: 100 for foreground and 200
 * for background.
 */
package com.dorvenia.sadakplay.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ActivityStackManager {
    public static int foreground=100;
    public static int background=200;
    private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
}
