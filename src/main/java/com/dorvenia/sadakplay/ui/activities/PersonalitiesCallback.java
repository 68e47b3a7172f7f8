/*
 * Callback that receives loaded personalities along with a JSON response string.
 */
package com.dorvenia.sadakplay.ui.activities;

import com.dorvenia.sadakplay.data.parse.Personalities;

import java.util.List;

interface PersonalitiesCallback {
    void onPersonalitiesLoaded(List<Personalities> personalitiesList, String jsonResponse);
};
