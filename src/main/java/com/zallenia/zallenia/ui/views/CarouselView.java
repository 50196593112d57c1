package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a tips carousel.
 */
public class CarouselView extends RecyclerView {
	public CarouselView(@NonNull Context context) {
		this(context, null);
	}

	public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
