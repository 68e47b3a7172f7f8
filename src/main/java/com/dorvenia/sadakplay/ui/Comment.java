/*
 * Holds one comment's text, author name and avatar image URL, set once in the constructor and read
 * through package-private getters by the comment list adapter.
 */
package com.dorvenia.sadakplay.ui;

public class Comment {
    private String commentText, userName, imageUrl;

    public Comment(String commentText, String userName, String imageUrl) {
        this.commentText = commentText;
        this.userName = userName;
        this.imageUrl = imageUrl;
    }
    String getCommentText() {
        return commentText;
    }

    String getUserName() {
        return userName;
    }

    String getImageUrl() {
        return imageUrl;
    }
}
