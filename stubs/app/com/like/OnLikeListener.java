// Replacement for the LikeButton library's listener (not served here): called when the button is
// clicked on or off.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
