/*
 * Feeds a list of Comment objects to a RecyclerView. Each row is inflated from the comment item
 * layout into a CommentViewHolder. Binding then fills the row with the avatar loaded through
 * Glide, the user name, and the comment text rendered from HTML.
 */
package com.dorvenia.sadakplay.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;

import java.util.List;

class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    List<Comment> comments;
    private Context mContext;
    final VideoDetailActivity activity;

    CommentAdapter(VideoDetailActivity activity, List<Comment>  comments,Context mContext) {
        super();
        this.activity = activity;
        this.comments = comments;
        this.mContext = mContext;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
            bindComment(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view can ask for its size without throwing
        // before a list is set.
        return comments == null ? 0 : comments.size();
    }

    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the context given to the constructor, and the row is inflated
        // without a parent view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
        CommentViewHolder holder = new CommentViewHolder(this, view);
        return holder;
    }

    public void bindComment(CommentViewHolder holder, int position) {
        final Comment comment = comments.get(position);

        // Glide loads the avatar asynchronously into the holder's image view, and on a recycled
        // holder it replaces any earlier request for that view.
        Glide.with(mContext).load(comment.getImageUrl()).into(holder.userImage);
        holder.userNameText.setText(comment.getUserName());
        // Html.fromHtml turns markup in the comment text into styled text, so tags are not shown
        // literally.
        holder.commentText.setText(Html.fromHtml(comment.getCommentText()));
    }
}
