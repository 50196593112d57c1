package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A stretchy view that shows one centred line of text, for alerts, errors and such in a list.
 */
public class MessageView extends FrameLayout {
	private final TextView message;

	public MessageView(@NonNull Context context) {
		this(context, null);
	}

	public MessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public CharSequence getMessage() {
		return message.getText();
	}
}
