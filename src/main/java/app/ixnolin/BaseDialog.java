/*
 * Abstract dialog that sizes its content view as a fraction of the screen and picks a background.
 * Subclasses supply the view through getContentView. setSizeFraction accepts fractions from 0 to
 * 1, and 0 leaves that dimension as it is. When a drawable resource was given it becomes the
 * content view's background; otherwise the window background is made transparent.
 */
package app.ixnolin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import java.security.InvalidParameterException;

public abstract class BaseDialog extends Dialog {
	/**
	 * Volatile so a write on one thread is seen by reads on any other.
	 */
	protected volatile boolean dismissed = false;

	@DrawableRes
	private final int backgroundRes;

	public BaseDialog(Activity originActivity, @DrawableRes int backgroundRes) {
		super(originActivity);
		this.backgroundRes = backgroundRes;
	}

	public BaseDialog(Activity originActivity) {
		// -1 means no background resource, and setSizeFraction then makes the window transparent
		// instead.
		this(originActivity, -1);
	}

	protected abstract ViewGroup getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void applyDefaultSize() {
		// 92% of screen width with the height untouched; on a 1080 px wide screen that is (int)
		// 993.6 = 993 px.
		setSizeFraction(0.92f, 0f);
	}

	protected void setSizeFraction(float requiredWidthFraction, float requiredHeightFraction) {
		if (requiredWidthFraction < 0 || requiredWidthFraction > 1) {
			throw new InvalidParameterException("requiredWidthFraction parameter invalid: was [" + requiredWidthFraction + "], but must between 0 and 1");
		}
		if (requiredHeightFraction < 0 || requiredHeightFraction > 1) {
			throw new InvalidParameterException("requiredHeightFraction parameter invalid: was [" + requiredHeightFraction + "], but must between 0 and 1");
		}

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// The content view's current params are edited in place, so the view must already carry
		// layout params when this runs.
		ViewGroup.LayoutParams params = getContentView().getLayoutParams();

		if (requiredWidthFraction != 0f) {
			// The cast truncates toward zero, so a fractional pixel is dropped rather than
			// rounded.
			params.width = (int) (metrics.widthPixels * requiredWidthFraction);
		}
		if (requiredHeightFraction != 0f) {
			params.height = (int) (metrics.heightPixels * requiredHeightFraction);
		}
		getContentView().setLayoutParams(params);

		// Only one branch runs: a resource background goes on the content view, and without one
		// the window itself goes transparent.
		if (backgroundRes != -1) {
			getContentView().setBackground(ResourcesCompat.getDrawable(getContext().getResources(), backgroundRes, null));
		} else {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
