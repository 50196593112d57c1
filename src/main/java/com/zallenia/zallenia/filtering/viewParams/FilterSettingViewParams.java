/*
 * Describes how a filter setting is drawn: a view type plus a title. View type ids are enum
 * ordinals, so forViewTypeID and getViewTypeID round-trip, and reordering the constants changes
 * every id.
 */
package com.zallenia.zallenia.filtering.viewParams;

import com.zallenia.zallenia.utilities.Stringifiable;

import org.jetbrains.annotations.NotNull;

public class FilterSettingViewParams {
	public enum ViewType {
		TYPE_THRESHOLD_SEEKBAR,
		TYPE_DYNAMIC_DROPDOWN(FilterDynamicDropdownViewParams.class),
		TYPE_DROPDOWN,
		TYPE_SWITCH,
		TYPE_GROUP_SWITCH,
		TYPE_GROUP_RESET_BTN,
		TYPE_HIDDEN_SECTION;

		/**
		 * Names the params class that each view type needs: the base class by default, or the
		 * dynamic dropdown subclass.
		 */
		private Class<? extends FilterSettingViewParams> requiredViewParamsClass;

		ViewType() {
			requiredViewParamsClass = FilterSettingViewParams.class;
		}

		ViewType(Class<? extends FilterSettingViewParams> requiredViewParamsClass) {
			this.requiredViewParamsClass = requiredViewParamsClass;
		}

		public static ViewType forViewTypeID(int id) {
			// An id outside 0 to 6 throws ArrayIndexOutOfBoundsException.
			return values()[id];
		}

		public int getViewTypeID() {
			return ordinal();
		}
	}

	private ViewType type;
	@NotNull private Stringifiable title;

	public FilterSettingViewParams(ViewType type, int titleResId) {
		// The resource id is wrapped so the title is resolved later against a context.
		this(type, Stringifiable.fromResource(titleResId));
	}

    public FilterSettingViewParams(ViewType type, Stringifiable title) {
        this.type = type;
        this.title = title;
    }

	@NotNull
	public Stringifiable getTitle() {
		return title;
	}

	public ViewType getType() {
		return type;
	}
}
