/*
 * Holds the three child views of one comment row. They are found by id once, when the holder is
 * created, so each later bind only sets their content. It also keeps a reference to the adapter
 * that created it.
 */
package com.dorvenia.sadakplay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;

class CommentViewHolder extends RecyclerView.ViewHolder {
    TextView commentText;
    TextView userNameText;
    ImageView userImage;
    final CommentAdapter adapter;

    CommentViewHolder(CommentAdapter adapter, View comment) {
        super(comment);
        this.adapter = adapter;

        commentText = (TextView) comment.findViewById(R.id.user_comment);
        userNameText = (TextView) comment.findViewById(R.id.user_name);
        userImage = (ImageView) comment.findViewById(R.id.user_image);

    }
}
