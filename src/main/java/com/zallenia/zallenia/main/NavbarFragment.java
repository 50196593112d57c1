package com.zallenia.zallenia.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.zallenia.zallenia.main.fabs.FloatingAction;
import com.zallenia.zallenia.main.fabs.RequestedFloatingActionsViewModel;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.ui.fragments.BaseUpdatableFragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for the pages hosted by {@link MainActivity}.
 */
public abstract class NavbarFragment extends BaseUpdatableFragment {
	@NotNull public abstract NavbarPage getPage();
	public abstract String getName();
	@StringRes public abstract int getTitleResId();

	@ColorInt
	public int getPageColor() {
		return 0;
	}

	/**
	 * getTitleResId must return a valid string resource, or the lookup fails.
	 */
	public String getTitle(Context context) {
		return context.getString(getTitleResId());
	}

	@Nullable
	public Drawable getToolbarIcon(Toolbar toolbar) {
		return null;
	}

	public abstract boolean shouldShowNavbar();

	// returns whether there's sub-navigation within the page
	// by default they don't have any
	public boolean hasSubNavigation() {
		return false;
	}

	/**
	 * Whether the page is listed in the navbar. Pages reached only from other pages say no.
	 */
	public boolean isPageVisible() {
		return true;
	}

	public abstract boolean isSelectable();

	public boolean isFullscreen() {
		return false;
	}

	/**
	 * The tag the page's fragment is added under.
	 */
	public String getFragmentTag() {
		return getName();
	}

	/**
	 * Selectable pages open over the page they came from, so back returns there; the others
	 * start a new back stack.
	 */
	public boolean addsToBackStack() {
		return isSelectable();
	}

	public boolean showsUpButton() {
		return false;
	}

	/**
	 * A page has filters when it opens them from {@link #onActivityViewCreated}.
	 */
	public boolean hasFilters() {
		try {
			return getClass().getMethod("onActivityViewCreated", Activity.class, View.class).getDeclaringClass() != NavbarFragment.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	public boolean hasContextualActions() {
		return !getContextualActions().isEmpty();
	}

	/**
	 * Called when the user navigates away from this page.
	 */
	public void onLeavePage() {
	}

	@Nullable
	public Drawable getToolbarBackground(Toolbar toolbar) {
		return null;
	}

	@Nullable
	public Drawable getContentBackground() {
		return null;
	}

	@ColorInt
	public int getStatusBarColor() {
		return getPageColor();
	}

	/**
	 * The page's secondary colour, used behind its toolbar.
	 */
	@ColorInt
	public int getColor2() {
		return getPageColor();
	}

	@ColorInt
	public int getToolbarColor() {
		return getColor2();
	}

	@Nullable
	public Drawable getNavbarIcon() {
		return null;
	}


	public void onActivityViewCreated(final Activity newAc, final View root) {
		return;
	}

	/**
	 * This method provides an opportunity for pages to modify the toolbar
	 */
	public void onToolbarCreated(Toolbar toolbar) {
		return;
	}

	/**
	 * Actions offered for the current page. The default methods build the label and icon text from
	 * getLabel and getIcon.
	 */
	public interface ContextualAction {
		enum ButtonStyle {
			PRIMARY,
			PRIMARY_ISH,
			SECONDARY,
			REVERSE_ACTION;
		}

		@NotNull
		default String getLabelText(Context context) {
			// getLabel must not return null here, or this throws NullPointerException.
			return getLabel().getLocalizedString(context);
		}

		@Nullable
		default String getIconDescription(Context context) {
			final Stringifiable icon = getIcon();
			return icon == null ? null : icon.getLocalizedString(context);
		}

		boolean isEnabled();
		void onClick(@NotNull Context context);

		@NotNull
		default String getFontPath() {
			return "fonts/fontawesome_5_pro_solid.otf";
		}

		@NotNull
		ButtonStyle getStyle();

		Stringifiable getLabel();

		@Nullable Stringifiable getIcon();
	}

	/**
	 * Holds fixed values given at construction. The label always comes from a string resource id.
	 */
	public static abstract class BaseContextualAction implements ContextualAction {
		@Nullable private Stringifiable icon;
		private String fontPath;
		private Stringifiable label;
		private boolean enabled;
		private ButtonStyle style;

		public BaseContextualAction(@Nullable Stringifiable icon, @Nullable String fontPath, @StringRes int labelResId, boolean enabled, @NotNull ButtonStyle style) {
			this.icon = icon;
			// A null fontPath falls back to the same font as the interface default, so getFontPath
			// never returns null.
			this.fontPath = fontPath == null ? "fonts/fontawesome_5_pro_solid.otf" : fontPath;
			this.label = Stringifiable.fromResource(labelResId);
			this.enabled = enabled;
			this.style = style;
		}

		/**
		 * A null iconRes gives an action with no icon and the default font.
		 */
		public BaseContextualAction(@StringRes @Nullable Integer iconRes, @StringRes int labelResId, boolean enabled, @NotNull ButtonStyle style) {
			this(iconRes == null ? null : Stringifiable.fromResource(iconRes), null, labelResId, enabled, style);
		}

		@NotNull
		@Override
		public String getLabelText(Context context) {
			return label.getLocalizedString(context);
		}

		@Nullable
		@Override
		public String getIconDescription(Context context) {
			return icon == null ? null : icon.getLocalizedString(context);
		}

		@Override
		public boolean isEnabled() {
			return enabled;
		}

		@NotNull
		@Override
		public String getFontPath() {
			return fontPath;
		}

		@NotNull
		@Override
		public ButtonStyle getStyle() {
			return style;
		}

		public Stringifiable getLabel() {
			return label;
		}

		@Nullable
		@Override
		public Stringifiable getIcon() {
			return icon;
		}
	}

	@NotNull
	public List<ContextualAction> getContextualActions() {
		return new ArrayList<>();
	}

	@NotNull
	public List<FloatingAction> getFloatingActions() {
		return new ArrayList<>();
	}

	/**
	 * Sends this page's current floating actions to its view model. Call again whenever they
	 * change.
	 */
	public void updateFabs() {
		fabViewModel.setBaseActions(getFloatingActions());
	}

	public void notifyMainActivity() {
		// getActivity is null once the fragment is detached; instanceof is then false and nothing
		// happens.
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) {
            ((MainActivity) activity).runOnUiThread();
		}
	}

	/**
	 * Set when the fragment is built, so it exists before onViewCreated first uses it.
	 */
	private RequestedFloatingActionsViewModel fabViewModel = RequestedFloatingActionsViewModel.create();

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Base actions are set before registration, so the model already holds this page's actions
		// when it is registered.
		updateFabs();
		// Registration follows the view's lifecycle owner, not the fragment's own lifecycle.
		RequestedFloatingActionsViewModel.forOwner(requireActivity()).registerWithLifecycle(getViewLifecycleOwner(), fabViewModel);
	}
}
