package com.zallenia.zallenia.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zallenia.zallenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {

	@Test
	public void okRunsTheListenerThenCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		SimpleDialog dialog = new SimpleDialog(activity, "Title", "Info", false, "Go");
		AtomicInteger confirmed = new AtomicInteger();
		dialog.setListener((context, view) -> confirmed.incrementAndGet());
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Title", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
		// the info reads on the panel (light here: the plain activity takes no night mode)
		int panel = ((ColorDrawable) dialog.findViewById(R.id.dialog).getBackground()).getColor();
		assertTrue(ColorUtils.calculateContrast(((TextView) dialog.findViewById(R.id.dialog_info)).getCurrentTextColor(), panel) >= 4.5);

		dialog.findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, confirmed.get());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelClosesWithoutConfirming() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		SimpleDialog dialog = new SimpleDialog(activity, "Title", "Info", true, null);
		AtomicInteger confirmed = new AtomicInteger();
		dialog.setListener((context, view) -> confirmed.incrementAndGet());
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, confirmed.get());
		assertFalse(dialog.isShowing());
	}
}
