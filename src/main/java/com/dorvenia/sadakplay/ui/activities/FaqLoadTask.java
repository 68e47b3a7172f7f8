/*
 * Fills the activity's faq list off the main thread from its content loader. On completion it
 * either builds categories from that list or hides the progress layout and shows an error toast.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.AsyncTask;
import android.view.View;

import com.dorvenia.sadakplay.app.util.AppHelper;

class FaqLoadTask extends AsyncTask <Object, Object, Object> {
    final FaqActivity activity;

    FaqLoadTask (FaqActivity faqActivity) {
        activity = faqActivity;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        // Appends rather than replaces, so entries from any earlier run stay in the list.
        activity.faqs.addAll(activity.contentLoader.getFaqs ());
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        activity.LOG.info ("--------- on final complete " + activity.faqs.size() + " " + result);
        if (activity.faqs.size() > 0) {
            activity.buildCategories();
        } else {
            if (activity.progressLayout != null ) activity.progressLayout.setVisibility (View.GONE);
            AppHelper.showShortToast( activity, "Something went wrong!!!");
        }
    }
}
