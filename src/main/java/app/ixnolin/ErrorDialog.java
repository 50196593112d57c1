/*
 * A dialog for showing an error, built entirely by SimpleDialog from the given activity, title and
 * text.
 */
package app.ixnolin;

import android.app.Activity;

import com.zallenia.zallenia.ui.dialogs.SimpleDialog;

import org.jetbrains.annotations.Nullable;

public class ErrorDialog extends SimpleDialog {
	public ErrorDialog(Activity context, @Nullable String title, @Nullable String info) {
		super(context, title, info);
	}
}
