/*
 * Callback that receives a loaded list of HomeList items, its offset and schedule id, and any
 * exception.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.HomeList;

import java.util.List;

public interface HomeListListener {
    void onHomeListLoaded(int offset, int scheduleId, List<HomeList> schedules, Exception e);
}
