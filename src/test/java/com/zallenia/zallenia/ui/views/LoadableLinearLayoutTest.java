package com.zallenia.zallenia.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zallenia.zallenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadableLinearLayoutTest {

	private static View loadingChild(LoadableLinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof LoadingView) {
				return layout.getChildAt(i);
			}
		}
		throw new AssertionError("no loading view");
	}

	@Test
	public void startsLoadingThenShowsContentWithItsOwnVisibilities() {
		LoadableLinearLayout layout = new LoadableLinearLayout(
				new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
		TextView shown = new TextView(layout.getContext());
		TextView hidden = new TextView(layout.getContext());
		hidden.setVisibility(View.INVISIBLE);
		layout.addView(shown);
		layout.addView(hidden);

		assertTrue(layout.isLoading());
		assertEquals(View.VISIBLE, loadingChild(layout).getVisibility());
		assertEquals(View.GONE, shown.getVisibility());
		assertEquals(View.GONE, hidden.getVisibility());

		layout.setLoading(false);
		assertEquals(View.GONE, loadingChild(layout).getVisibility());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.INVISIBLE, hidden.getVisibility());

		// Loading again hides the content; a child its screen shows meanwhile stays shown.
		layout.setLoading(true);
		assertEquals(View.GONE, shown.getVisibility());
		hidden.setVisibility(View.VISIBLE);
		layout.setLoading(false);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.VISIBLE, hidden.getVisibility());
	}
}
