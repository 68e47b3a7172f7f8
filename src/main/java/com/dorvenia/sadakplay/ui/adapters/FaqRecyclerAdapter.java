/*
 * Shows FAQ entries in a RecyclerView, one row per entry with its number, question and answer.
 * RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it, and both
 * hand off to public helpers. updateData swaps in a new list and asks for a full redraw, and
 * getItemCount reads the size of the current list.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.model.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqRecyclerAdapter extends RecyclerView.Adapter<FaqRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private List<Faq> items = new ArrayList<>();


    public FaqRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.faq_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindFaq(MyViewHolder holder, int position) {
        // Rows are numbered from one: position 0 shows "1." and position 4 shows "5.".
        holder.questionNoText.setText((position + 1) + ".");
        holder.questionText.setText(items.get(position).getQuestion());
        holder.answerText.setText(items.get(position).getAnswer());

    }

    @Override
    public void onBindViewHolder(FaqRecyclerAdapter.MyViewHolder holder, int position) {
        bindFaq(holder, position);
    }

    @Override
    public FaqRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData(List<Faq> data) {
        // Clears the previous list before switching to the new one
        if (items != data) {
            items.clear();
        }
        // The adapter keeps the given list itself, so later changes the caller makes to it show up
        // at the next bind or count.
        items = data;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.faq_question_text)
        TextView questionText;

        @BindView(R.id.faq_question_no_text)
        TextView questionNoText;

        @BindView(R.id.faq_answer_text)
        TextView answerText;

        public MyViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields from the inflated row view.
            ButterKnife.bind(this, view);
        }
    }
}
