/*
 * Builds a SimpleDialog from a title, a message and two button labels, always passing true as its
 * fourth constructor argument.
 */
package app.ixnolin;

import android.app.Activity;

import com.zallenia.zallenia.ui.dialogs.SimpleDialog;

import org.jetbrains.annotations.Nullable;

public class ConfirmDialog extends SimpleDialog {
	public ConfirmDialog(Activity originActivity, @Nullable String title, @Nullable String message, @Nullable String negativeButtonResId, @Nullable String positiveButtonResId) {
		super(originActivity, title, message, true, negativeButtonResId, positiveButtonResId);
	}
}
