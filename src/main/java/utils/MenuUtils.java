package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.ui.views.ImageText;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Menu, colour and text helpers of the older screens, on {@link ThemeColorUtils}.
 */
public final class MenuUtils {
	private MenuUtils() {
	}

	/**
	 * The colour of a threat score between 0 and 1.
	 */
	@ColorInt
	public static int getThreatColor(float score) {
		return ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, score);
	}

	@ColorInt
	public static int getScoreColor(float score) {
		return getThreatColor(score);
	}

	@ColorInt
	public static int colorForScore(float score) {
		return getThreatColor(score);
	}

	@ColorInt
	public static int colorForScoreWithAlpha(float score, int alpha) {
		return ThemeColorUtils.getThreatColorWithAlpha(ThemeColorUtils.ThreatColorScheme.BREACHES, score, alpha);
	}

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Shows the detail text with its icon, or hides both when there is none.
	 */
	public static void setDeviceDetails(ImageText icon, TextView text, @Nullable String details) {
		boolean shown = details != null && !details.isEmpty();
		icon.setVisibility(shown ? View.VISIBLE : View.GONE);
		text.setVisibility(shown ? View.VISIBLE : View.GONE);
		text.setText(details);
	}

	public static void setIcon(@Nullable Menu menu, @IdRes int id, @Nullable Drawable icon) {
		ThemeColorUtils.setMenuItemIconOnly(menu, id, icon);
	}

	public static void setItemIcon(@Nullable Menu menu, @IdRes int id, @Nullable Drawable icon) {
		setIcon(menu, id, icon);
	}

	public static void setMenuIcon(Context context, MenuItem item, @DrawableRes int icon, @ColorRes int colour) {
		ThemeColorUtils.setMenuItemIcon(context, item, icon, colour);
	}

	public static void setTintedIcon(Context context, MenuItem item, @DrawableRes int icon, @ColorRes int colour) {
		setMenuIcon(context, item, icon, colour);
	}

	/**
	 * Shows the date and time of the timestamp (ms), or hides the view when there is none.
	 */
	public static void showTimestamp(@Nullable Long timestampMs, TextView view) {
		if (timestampMs == null) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestampMs)));
	}
}
