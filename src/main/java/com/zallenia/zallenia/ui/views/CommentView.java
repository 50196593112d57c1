/*
 * Shows one comment: username, message and formatted date, with an outbound or inbound bubble
 * background chosen by fromMe.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.comments.Comment;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import java.text.Format;
import java.text.SimpleDateFormat;

import app.databinding.ViewCommentBinding;

public class CommentView extends ScopedFrameLayout {

    private final ViewCommentBinding binding;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = ViewCommentBinding.inflate(LayoutInflater.from(context), this);
    }

    private void applyBubbleBackground(boolean fromMe) {

        int checkMarkWidth = Math.round(ThemeColorUtils.dpToPixels(getContext(), 4f));
        View rootItemView = binding.getRoot();
        int widthOfContainer = rootItemView.getWidth();

        // fromMe selects the outbound drawable; otherwise the inbound one is used.
        int drawableId = fromMe ? R.drawable.bg_outbound_comment : R.drawable.bg_inbound_comment;
        binding.commentContainer.setBackground(ResourcesCompat.getDrawable(getResources(), drawableId, null));
    }

    public void bind(Comment comment, boolean fromMe) {
        binding.commentUsername.setText(comment.username);
        binding.commentComment.setText(comment.message);

        // The date pattern uses the first locale of the current configuration. The timestamp goes
        // through Long.valueOf and is formatted as epoch milliseconds.
        Format sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", this.getContext().getResources().getConfiguration().getLocales().get(0));
        binding.commentDate.setText(sdf.format(Long.valueOf(comment.timestamp)));
        // The background is posted to the root view's message queue instead of being set during
        // bind, so it is applied after the current call returns.
        applyBubbleBackgroundLater(fromMe);
    }

    private void applyBubbleBackgroundLater(boolean fromMe) {
        View rootItemView = binding.getRoot();
        if(!fromMe){
            rootItemView.post(()->applyBubbleBackground(fromMe));
        }else{
            rootItemView.post(()->applyBubbleBackground(fromMe));
        }
    }

}
