package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose links can be tapped.
 */
public class LinkAllowingTextView extends AppCompatTextView {
	public LinkAllowingTextView(@NonNull Context context) {
		this(context, null);
	}

	public LinkAllowingTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
