/*
 * DialogFragment base that gives every dialog a titleless window with a transparent background and
 * lets subclasses size their content view as a fraction of the screen. The subclass provides
 * getContentView, and setSizeFraction scales its existing layout params. A fraction of 0 keeps
 * that dimension unchanged. A drawable resource, if one was given, becomes the content view's
 * background. Dismissal first runs the fragment's own handling, then the single optional listener.
 */
package app.ixnolin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import java.security.InvalidParameterException;

public abstract class BaseDialogFragment extends DialogFragment {
	@Nullable
	private DialogInterface.OnDismissListener dismissListener = null;

	@DrawableRes
	private final int backgroundRes;

	public BaseDialogFragment() {
		// -1 means no background resource, so setSizeFraction leaves the content view's background
		// alone.
		this(-1);
	}

	public BaseDialogFragment(@DrawableRes int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	protected abstract ViewGroup getContentView();

	protected void applyDefaultSize() {
		// 92% of screen width and the current height; 1080 px wide gives (int) 993.6 = 993 px.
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
		ViewGroup.LayoutParams params = getContentView().getLayoutParams();

		// The view may not have layout params yet; in that case sizing is skipped, but the
		// background below is still applied.
		if (params != null) {
			if (requiredWidthFraction != 0f) {
				params.width = (int) (metrics.widthPixels * requiredWidthFraction);
			}
			if (requiredHeightFraction != 0f) {
				params.height = (int) (metrics.heightPixels * requiredHeightFraction);
			}
			getContentView().setLayoutParams(params);
		}

		// The window is already transparent from onCreateDialog, so without a resource the content
		// view keeps whatever background it has.
		if (backgroundRes != -1) {
			getContentView().setBackground(ResourcesCompat.getDrawable(getContext().getResources(), backgroundRes, null));
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature must be requested before the window content is set, which is why it
		// happens here as the dialog is created.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets only the content view's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// The fragment's own dismiss handling finishes before the external listener hears about
		// it.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}
}
