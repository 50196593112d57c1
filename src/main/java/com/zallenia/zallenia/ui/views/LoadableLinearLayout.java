package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout that shows a {@link LoadingView} in place of its children while it is loading. It
 * starts loading: its screen calls {@code setLoading(false)} once the content is bound. Meanwhile
 * the children are invisible and the layout is only as high as the loading view. The children get
 * back the visibility they had when loading began, unless their screen showed or hid them meanwhile.
 */
public class LoadableLinearLayout extends LinearLayout {
	private final LoadingView loadingView;
	private final Map<View, Integer> savedVisibility = new HashMap<>();
	private boolean loading = true;

	public LoadableLinearLayout(@NonNull Context context) {
		this(context, null);
	}

	public LoadableLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		loadingView = new LoadingView(context);
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child != loadingView && loading) {
			hide(child);
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		if (this.loading == loading) {
			return;
		}
		this.loading = loading;
		loadingView.setVisibility(loading ? VISIBLE : GONE);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == loadingView) {
				continue;
			}
			if (loading) {
				hide(child);
			} else {
				Integer saved = savedVisibility.remove(child);
				// A child that its screen showed or hid meanwhile keeps that visibility.
				if (saved != null && child.getVisibility() == INVISIBLE) {
					child.setVisibility(saved);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (loading) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize(loadingView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	private void hide(View child) {
		savedVisibility.put(child, child.getVisibility());
		child.setVisibility(INVISIBLE);
	}
}
