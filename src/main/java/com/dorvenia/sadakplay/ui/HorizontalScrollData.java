/*
 * Per-row state for a horizontally scrolling list: the list's id, its type and whether a load is
 * in progress. Only the loading flag has a setter here, and toString renders all three for logs.
 */
package com.dorvenia.sadakplay.ui;

class HorizontalScrollData
{
    String listId;
    String type;
    boolean isLoading;
    final HomeFragment owner;

    HorizontalScrollData(HomeFragment homefragment, String listId, boolean isLoading, String type)
    {
        owner = homefragment;
        this.listId = listId;
        this.isLoading = isLoading;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    String getListId() {
        return listId;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public String toString() {
        return "HorizontalScrollData{" +
                "listId='" + listId +
                "'Type " + (type) +
                "', isLoading=" + isLoading +
                '}';
    }
}
