/*
 * Lifecycle states with lower-case names, numeric codes and localized labels. fromString and
 * toString convert between names and states. getStateLabel, getActionsLabel and countLabel turn a
 * state into display text, and visibleStates lists the four real states with INACTIVE first.
 */
package app.cyrolia;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

public enum SolririaState implements Stringifiable {
	ACTIVE(0, R.string.solriria_count_active),
	INACTIVE(1, R.string.solriria_count_pending),
	CLEARED(2, R.string.solriria_count_cleared),
	EXPIRED(3, R.string.solriria_count_expired),
	/**
	 * INVALID has code 5 and is the result for a null or unknown name.
	 */
	INVALID(5, R.string.no);

	@StringRes
	private int labelRes;
	public final int code;

	SolririaState(int code, @StringRes int stringLabel) {
		this.code = code;
		labelRes = stringLabel;
	}

	/**
	 * Gives the same lower-case name as toString, so INVALID yields "".
	 */
	public String getValue() {
		return toString();
	}

	@Override
	public String getLocalizedString(Context context) {
		return getStateLabel(context);
	}

	/**
	 * Reverses toString. Matching is case-sensitive, so "Active" gives INVALID.
	 */
	public static SolririaState fromString(@Nullable String name) {
		if (name == null)
			return INVALID;
		switch (name) {
			case "inactive":
				return INACTIVE;
			case "active":
				return ACTIVE;
			case "cleared":
				return CLEARED;
			case "expired":
				return EXPIRED;
		}
		return INVALID;
	}

	@Override
	public String toString() {
		switch (this) {
			case INACTIVE:
				return "inactive";
			case ACTIVE:
				return "active";
			case CLEARED:
				return "cleared";
			case EXPIRED:
				return "expired";
		}
		return "";
	}

	/**
	 * Throws IllegalStateException for INVALID, whereas getActionsLabel returns "" for it.
	 */
	public String getStateLabel(Context context) {
		switch (this) {
			case ACTIVE:
				return context.getString(R.string.solriria_state_active);
			case INACTIVE:
				return context.getString(R.string.solriria_state_inactive);
			case CLEARED:
				return context.getString(R.string.solriria_state_cleared);
			case EXPIRED:
				return context.getString(R.string.solriria_state_expired);
		}
		throw new IllegalStateException();
	}

	public String getActionsLabel(Context context) {
		switch (this) {
			case INACTIVE:
				return context.getString(R.string.solriria_state_pending_actions);
			case ACTIVE:
				return context.getString(R.string.solriria_state_active_actions);
			case CLEARED:
				return context.getString(R.string.solriria_state_cleared_actions);
			case EXPIRED:
				return context.getString(R.string.solriria_state_expired_actions);
		}
		return "";
	}

	/**
	 * Builds a new array on each call, so callers may change it; INVALID is left out.
	 */
	public static SolririaState[] visibleStates() {
		return new SolririaState[] {INACTIVE, ACTIVE, CLEARED, EXPIRED};
	}

	/**
	 * 1000 gives "1000" and 1001 gives "1000+". The text is formatted into this state's labelRes
	 * resource.
	 */
	public Stringifiable countLabel(int count) {
		String label;
		if (count > 1000)
			label = "1000+";
		else
			label = count+"";

		return Stringifiable.fromResource(labelRes, label);
	}
}
