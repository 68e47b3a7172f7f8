package com.dorvenia.sadakplay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class TagHolder extends RecyclerView.ViewHolder
{
    TextView tagText;
    final TagAdapter owner;

    TagHolder(TagAdapter tagadapter, View itemView)
    {
        super(itemView);
        owner = tagadapter;
        tagText = (TextView) itemView.findViewById(R.id.tabname_text);
        // Every new holder starts activated. Position 0 is flagged selected once, by the adapter.
        tagText.setActivated(true);
    }
}
