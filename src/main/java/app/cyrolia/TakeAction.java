/*
 * Actions on an item, each with an icon glyph resource, a font path, a title, verb text and the
 * SolririaState it leads to. The nested TakeActionType holds the string values for action types;
 * fromStateAndAction picks one from the item's current state and the chosen action. Several
 * mappings merge cases: toString shows "Activate" for both activation kinds, and getActionName
 * gives "extend" for every action except CLEAR.
 */
package app.cyrolia;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

public enum TakeAction {
	ACTIVATE(Stringifiable.fromResource(R.string.fa_play)),
	RE_ACTIVATE(Stringifiable.fromResource(R.string.fa_play)),
	EXTEND(Stringifiable.fromResource(R.string.fa_plus)),
	CLEAR(Stringifiable.fromResource(R.string.fa_stop));

	private String fontPath;

	private Stringifiable icon;

	/**
	 * Every constant uses this constructor, so all share the default font path.
	 */
	TakeAction(Stringifiable icon) {
		this(icon, "fonts/fontawesome_5_pro_solid.otf");
	}

	TakeAction(Stringifiable icon, String fontPath) {
		this.icon = icon;
		this.fontPath = fontPath;
	}

	public Stringifiable getIcon() {
		return icon;
	}

	public String getFontPath() {
		return fontPath;
	}

	@StringRes
	public int getTitleRes() {
		switch (this) {
			case ACTIVATE:
				return R.string.solriria_takeaction_activate;
			case RE_ACTIVATE:
				return R.string.solriria_takeaction_reactivate;
			case EXTEND:
				return R.string.solriria_takeaction_extend;
			case CLEAR:
				return R.string.solriria_takeaction_clear;
		}
		throw new IllegalStateException();
	}

	/**
	 * ACTIVATE and RE_ACTIVATE give the same text, so this string cannot tell them apart.
	 */
	@Override
	public String toString() {
		switch (this) {
			case ACTIVATE:
				return "Activate";
			case RE_ACTIVATE:
				return "Activate";
			case EXTEND:
				return "Extend";
			case CLEAR:
				return "Clear";
		}
		return "";
	}

	/**
	 * ACTIVATE, RE_ACTIVATE and EXTEND all give "extend" and only CLEAR gives "clear"; these names
	 * are separate from the TakeActionType values.
	 */
	public String getActionName() {
		switch (this) {
			case ACTIVATE:
				return "extend";
			case RE_ACTIVATE:
				return "extend";
			case EXTEND:
				return "extend";
			case CLEAR:
				return "clear";
		}
		throw new IllegalStateException();
	}

	/**
	 * Resolves the same resources as getTitleRes, but returns "" after the switch where
	 * getTitleRes throws.
	 */
	public String getTitle(Context ctx) {

		switch (this) {
			case ACTIVATE:
				return ctx.getString(R.string.solriria_takeaction_activate);
			case RE_ACTIVATE:
				return ctx.getString(R.string.solriria_takeaction_reactivate);
			case EXTEND:
				return ctx.getString(R.string.solriria_takeaction_extend);
			case CLEAR:
				return ctx.getString(R.string.solriria_takeaction_clear);
		}
		return "";
	}

	/**
	 * The three activating actions lead to ACTIVE and CLEAR leads to CLEARED.
	 */
	public SolririaState getAffectedState() {
		switch (this) {
			case ACTIVATE:
				return SolririaState.ACTIVE;
			case RE_ACTIVATE:
				return SolririaState.ACTIVE;
			case EXTEND:
				return SolririaState.ACTIVE;
			case CLEAR:
				return SolririaState.CLEARED;
		}
		return SolririaState.INVALID;
	}

	/**
	 * Formats solririaTitle into the verb resource; ACTIVATE and RE_ACTIVATE share verbActivate.
	 */
	public String getVerbText(Context ctx, String solririaTitle) {
		switch (this) {
			case ACTIVATE:
				return ctx.getString(R.string.solriria_takeaction_verbActivate, solririaTitle);
			case RE_ACTIVATE:
				return ctx.getString(R.string.solriria_takeaction_verbActivate, solririaTitle);
			case EXTEND:
				return ctx.getString(R.string.solriria_takeaction_verbExtend, solririaTitle);
			case CLEAR:
				return ctx.getString(R.string.solriria_takeaction_verbClear, solririaTitle);
		}
		return "";
	}

	/**
	 * The values are "confirm" for ACTIVATE and "cancel" for CLEAR, while the other names match
	 * their own value.
	 */
	public enum TakeActionType {
		ACTIVATE("confirm"),
		EXTEND("extend"),
		CLEAR("cancel"),
		REACTIVATE("reactivate"),
		INVALID("invalid");

		public final String value;

		TakeActionType(String value) {
			this.value = value;
		}

		/**
		 * Linear, case-sensitive search on value. An unknown or null string throws
		 * IllegalArgumentException.
		 */
		public static TakeActionType fromValue(String value) {
			for (TakeActionType e : TakeActionType.values()) {
				if (e.value.equals(value)) {
					return e;
				}
			}

			throw new IllegalArgumentException();
		}

		public static SolririaState stateFor(TakeActionType type) {
			switch (type) {
				case ACTIVATE:
					return SolririaState.ACTIVE;
				case REACTIVATE:
					return SolririaState.ACTIVE;
				case EXTEND:
					return SolririaState.ACTIVE;
				case CLEAR:
					return SolririaState.CLEARED;
				case INVALID:
					return SolririaState.INVALID;
			}
			throw new IllegalStateException();
		}

		/**
		 * The action decides first: CLEAR and EXTEND win whatever the state. Otherwise the state
		 * decides: INACTIVE gives ACTIVATE, and CLEARED or EXPIRED gives REACTIVATE. For example,
		 * state ACTIVE with action ACTIVATE falls through to INVALID.
		 */
		public static TakeActionType fromStateAndAction(SolririaState state, TakeAction takeAction) {
			if (takeAction == TakeAction.CLEAR)
				return CLEAR;

			if (takeAction == TakeAction.EXTEND)
				return EXTEND;

			if (state == SolririaState.INACTIVE)
				return ACTIVATE;

			if (state == SolririaState.CLEARED || state == SolririaState.EXPIRED)
				return REACTIVATE;

			return INVALID;
		}
	}
}
