package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;

/**
 * One FAQ category with the number of questions in it; the spinner shows its name.
 */
class FaqCategory {
    private final String category;
    private final int count;

    FaqCategory(Context context, String category, int count) {
        this.category = category;
        this.count = count;
    }

    String getCategory() {
        return category;
    }

    int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return category;
    }
}
