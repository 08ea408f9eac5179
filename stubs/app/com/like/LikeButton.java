// Replacement for the LikeButton library's view (not served here): a plain button with a word on
// it, grey when not liked and amber when liked. A click toggles it and tells the listener;
// setLiked only sets the state.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows a coloured word where the library's view draws an animated icon.
        setText("Favourite");
        setPadding(24, 12, 24, 12);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setBackgroundColor(liked ? Color.parseColor("#FFC107") : Color.parseColor("#616161"));
        setTextColor(liked ? Color.BLACK : Color.WHITE);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }
}
