/*
 * Holds one activity's name and an int state code, with accessors generated by Lombok.
 */
package com.dorvenia.sadakplay.model;

import lombok.Data;

@Data
public class ActivityInfo {

    private String name;
    private int state;
}
