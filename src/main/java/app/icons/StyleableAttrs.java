package app.icons;

import com.zallenia.zallenia.R;

/**
 * The attribute arrays that the custom views read. Each view reads its values by index, in the
 * order that res/values/attrs_p04.xml declares them.
 */
public final class StyleableAttrs {
	public static final int[] AlertCell = R.styleable.AlertCell;
	public static final int[] CircularThreatIndicator = R.styleable.CircularThreatIndicator;
	public static final int[] CollapsibleSection = R.styleable.CollapsibleSection;
	public static final int[] CustomTypefaceTextView = R.styleable.CustomTypefaceTextView;
	public static final int[] DialogSelectorView = R.styleable.DialogSelectorView;
	public static final int[] DropdownView = R.styleable.DropdownView;
	public static final int[] ProgressButton = R.styleable.ProgressButton;
	public static final int[] ProportionalLineChart = R.styleable.ProportionalLineChart;
	public static final int[] TabItemView = R.styleable.TabItemView;
	public static final int[] ThreatThresholdView = R.styleable.ThreatThresholdView;
	public static final int[] TipOverlayContainerView_Layout = R.styleable.TipOverlayContainerView_Layout;
	public static final int[] TipOverlayView = R.styleable.TipOverlayView;
	public static final int[] ZalleniaCircularProgressIndicator = R.styleable.ZalleniaCircularProgressIndicator;

	private StyleableAttrs() {
	}
}
