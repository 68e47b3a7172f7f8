/*
 * Connects the three TextViews of a FAQ row holder to views found by id in the row, and clears
 * them later. The constructor fills the holder's fields at once and keeps the holder as target.
 * unbind drops that reference and sets the fields to null, so it works only once for each binding.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenia.sadakplay.R;

public class FaqRecyclerAdapter$MyViewHolder_ViewBinding<T extends FaqRecyclerAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FaqRecyclerAdapter$MyViewHolder_ViewBinding(T objectToBind, View view) {
        this.target = objectToBind;
        // Each lookup throws, naming the field, if the id is missing from the row or the view is
        // not a TextView.
        objectToBind.questionText = Utils.findRequiredViewAsType(view, R.id.faq_question_text, "field 'questionText'", TextView.class);
        objectToBind.questionNoText = Utils.findRequiredViewAsType(view, R.id.faq_question_no_text, "field 'questionNoText'", TextView.class);
        objectToBind.answerText = Utils.findRequiredViewAsType(view, R.id.faq_answer_text, "field 'answerText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaqRecyclerAdapter.MyViewHolder objectToBind = this.target;
        if (objectToBind == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            objectToBind.questionText = null;
            objectToBind.questionNoText = null;
            objectToBind.answerText = null;
        }
    }
}
