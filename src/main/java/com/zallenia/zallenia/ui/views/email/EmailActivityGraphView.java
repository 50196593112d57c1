/*
 * Renders one dashboard card of email volume: bindData either shows an add-graph placeholder, or
 * fills a header (title, formatted volume, up or down tendency with percent and period) and a
 * smoothed line chart built from timestamp/count pairs. Each chart point becomes a VolumeEntry
 * carrying its title, formatted time and count, so tapping a point opens a popup over a dimmed
 * screen; dismissing it clears the highlight and removes the dim. The placeholder card and the
 * change-data button both lead to one optional GraphDataChangeListener. The view remembers the
 * data source ID it was last bound to, so callers can tell which graph it shows.
 */
package com.zallenia.zallenia.ui.views.email;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.NumberFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfoToDisplay;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable.SerializableResourceOrStringStringifiable;

import app.databinding.EmailActivityGraphBinding;
import app.databinding.EmailGraphEntryPopupBinding;

import app.suggest.DiffCallbacks;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.highlight.Highlight;

import app.logging.Logger;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import ui.PopupMenuHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EmailActivityGraphView extends ScopedFrameLayout {

	private final EmailActivityGraphBinding binding;

	/**
	 * ID from the most recent bindData call, including the placeholder ID; null until the first
	 * bind.
	 */
	private String dataSourceId = null;

	/**
	 * Fired when the user asks to add a graph or change the graph's data; it takes no arguments,
	 * so the receiver can use getDataSourceIDShowing to learn which card asked.
	 */
	public interface GraphDataChangeListener {
		void onChangeRequested();
	}

	/**
	 * Optional; while null, taps on the placeholder card and the change button do nothing.
	 */
	private GraphDataChangeListener graphDataChangeListener = null;

	/**
	 * Content of one card, diffable: areItemsTheSame matches cards by data source ID, while
	 * areContentsTheSame uses equals, which compares every other field.
	 */
	@Keep
	@GsonSerializable
	public static class EmailActivityGraphDisplayData implements DiffCallbacks<EmailActivityGraphDisplayData> {

		private String dataSourceID;
		private SerializableResourceOrStringStringifiable title;
		private long volume;
		private long volumeOld;
		/**
		 * Signed percentage; only its sign picks the arrow and wording, and the header shows its
		 * absolute value.
		 */
		private int changePercent;
		private SerializableResourceOrStringStringifiable timePeriod;

		/**
		 * Null makes the chart show a no-data message; each pair is (timestamp in epoch
		 * milliseconds, count), as it is passed to new Date.
		 */
		@Nullable
		private List<Pair<Long, Integer>> graphData;

		public EmailActivityGraphDisplayData(
			String dataSourceID,
			SerializableResourceOrStringStringifiable title,
			long volume,
			long volumeOld,
			int changePercent,
			SerializableResourceOrStringStringifiable timePeriod,
			@Nullable List<Pair<Long, Integer>> graphData) {

			this.dataSourceID = dataSourceID;
			this.title = title;
			this.volume = volume;
			this.volumeOld = volumeOld;
			this.changePercent = changePercent;
			this.timePeriod = timePeriod;
			this.graphData = graphData;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			EmailActivityGraphDisplayData that = (EmailActivityGraphDisplayData) o;

			// dataSourceID is not compared, so two cards with identical content from different
			// sources are equal; card identity is left to areItemsTheSame.
			if (volume != that.volume) return false;
			if (volumeOld != that.volumeOld) return false;
			if (changePercent != that.changePercent) return false;
			if (title != null ? !title.equals(that.title) : that.title != null) return false;
			if (timePeriod != null ? !timePeriod.equals(that.timePeriod) : that.timePeriod != null)
				return false;

			List<Pair<Long, Integer>> thisGraphData = this.graphData;
			List<Pair<Long, Integer>> thatGraphData = that.graphData;
			boolean graphDataEqual;
			// Two null lists are equal, a null and a non-null list are not; List.equals compares
			// elements pairwise in order.
			if (thisGraphData != null) {
				graphDataEqual = thisGraphData.equals(thatGraphData);
			} else {
				graphDataEqual = thatGraphData == null;
			}
			return graphDataEqual;
		}

		@Override
		public int hashCode() {
			// Uses the same fields as equals, dataSourceID excluded, so equal objects hash alike.
			int result = title != null ? title.hashCode() : 0;
			// Folds the 64-bit long into 32 bits by XOR-ing its high and low halves.
			result = 31 * result + (int) (volume ^ (volume >>> 32));
			result = 31 * result + (int) (volumeOld ^ (volumeOld >>> 32));
			result = 31 * result + changePercent;
			result = 31 * result + (timePeriod != null ? timePeriod.hashCode() : 0);
			result = 31 * result + (graphData != null ? graphData.hashCode() : 0);
			return result;
		}

		/**
		 * Unchanged only when volume, old volume, percent, title, period and all graph points
		 * match, so any difference triggers a rebind.
		 */
		@Override
		public boolean areContentsTheSame(@NonNull EmailActivityGraphDisplayData oldItem, @NonNull EmailActivityGraphDisplayData newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areItemsTheSame(@NonNull EmailActivityGraphDisplayData oldItem, @NonNull EmailActivityGraphDisplayData newItem) {
			// Same card when the data source IDs match; Objects.equals treats two null IDs as
			// equal.
			return Objects.equals(oldItem.getDataSourceID(), newItem.getDataSourceID());
		}

		@Override
		@NonNull
		public String toString() {
			return "EmailActivityGraphDisplayData{" +
				"dataSourceID='" + dataSourceID + '\'' +
				", title=" + title +
				", volume=" + volume +
				", volumeOld=" + volumeOld +
				", changePercent=" + changePercent +
				", timePeriod=" + timePeriod +
				", graphData=" + graphData +
				'}';
		}

		/**
		 * Leaves every field at its default: null references and zero numbers.
		 */
		public EmailActivityGraphDisplayData() {}

		@VisibleForTesting
		public int getChangePercent() {
			return changePercent;
		}

		public String getDataSourceID() { return dataSourceID; }

		@Nullable
		public List<Pair<Long, Integer>> getGraphData() {
			// Returns a fresh list so callers cannot change the stored one; the Pair elements
			// themselves are shared.
			return graphData == null ? null : new ArrayList<>(graphData);
		}

		public boolean hasGraphData() {
			// Only null counts as no data; an empty list still returns true.
			return graphData != null;
		}

		@VisibleForTesting
		public SerializableResourceOrStringStringifiable getTimePeriod() {
			return timePeriod;
		}

		public SerializableResourceOrStringStringifiable getTitle() {
			return title;
		}

		public long getVolume() {
			return volume;
		}

		public long getVolumeOld() {
			return volumeOld;
		}

		public String getVolumeValueText() {
			// Uses locale grouping, e.g. 12345 becomes "12,345" in US English.
			return NumberFormat.getIntegerInstance().format(volume);
		}

		public boolean volumeHasIncreased() {
			// Zero counts as not increased, so a 0% change gets the down arrow and decrease
			// wording.
			return changePercent > 0;
		}
	}

	/**
	 * Marker with no content of its own (it inflates an empty layout); it only paints a ring at
	 * the highlighted point.
	 */
	public static class LinearChartMarkerView extends MarkerView {
		public LinearChartMarkerView(Context context) {
			super(context, R.layout.view_empty);

		}

		@Override
		public void draw(Canvas canvas, float posX, float posY) {
			super.draw(canvas, posX, posY);

			// Converts the 5dp radius and 2dp stroke into pixels for the screen density.
			float dp5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			float dp2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

			// A new Paint starts in FILL style, which gives the solid disc before the switch to
			// STROKE.
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			// draw a black inner circle
			paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
			canvas.drawCircle(posX, posY, dp5, paint);
			// and a border around it
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp2);
			paint.setColor(ContextCompat.getColor(getContext(), R.color.labelTextColor));
			// Same center and radius as the disc, so the 2dp stroke straddles the disc's edge.
			canvas.drawCircle(posX, posY, dp5, paint);
		}
	}

	/**
	 * Chart point carrying the text the tap popup needs; Entry keeps the timestamp as x and the
	 * count as y, both as floats.
	 */
	public static class VolumeEntry extends Entry {

		private final String title;
		private final String timeLabel;
		/**
		 * Kept as an int so the popup prints the exact count rather than Entry's float y.
		 */
		private final int count;

		public VolumeEntry(Long timestamp, int count, String title, String timeLabel) {
			super(timestamp, count);
			this.title = title;
			this.timeLabel = timeLabel;
			this.count = count;
		}

		public String getTitle() {
			return title;
		}

		public String getTimeLabel() {
			return timeLabel;
		}

		public int getCount() {
			return count;
		}
	}

	public EmailActivityGraphView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Attaches the inflated layout to this view, so binding.getRoot() sits inside this frame.
		binding = EmailActivityGraphBinding.inflate(LayoutInflater.from(context), this, true);
	}

	/**
	 * Dismiss handler for the value popup: clears the highlighted point and removes the dim that
	 * showValuePopup added.
	 */
	private void resetChartHighlight() {
		binding.linearChart.highlightValue(null);
		PopupMenuHelper.undimView(binding.getRoot().getRootView());
	}

	/**
	 * Show a placeholder that prompts the user to add a new graph.
	 * Hides everything else
	 */
	private void showAddGraphPlaceholder() {
		binding.plusButton.setVisibility(VISIBLE);
		binding.graphTitle.setVisibility(INVISIBLE);
		binding.volumeValue.setVisibility(INVISIBLE);
		binding.iconTendency.setVisibility(INVISIBLE);
		binding.tendencyOverTimeText.setVisibility(INVISIBLE);
		binding.graphChangeDataButton.setVisibility(INVISIBLE);
		binding.linearChart.setVisibility(INVISIBLE);

		// The whole card becomes the tap target for adding a graph.
		binding.emailGraphCard.setOnClickListener(this::onAddGraphClicked);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindHeader(EmailActivityGraphDisplayData data) {
		binding.graphTitle.setText(data.title.getLocalizedString(binding.getRoot().getContext()));

		binding.volumeValue.setText(data.getVolumeValueText());

		// Arrow glyph, color and format string are chosen together from the same test, so they
		// always agree.
		@StringRes int changeDescriptionString;
		if (data.volumeHasIncreased()) {
			binding.iconTendency.setText(R.string.fa_arrow_up);
			binding.iconTendency.setTextColor(ResourcesCompat.getColor(getResources(), R.color.emailGraphVolumeUp, null));
			changeDescriptionString = R.string.emails_pchart_legend_volume_increase;
		} else {
			binding.iconTendency.setText(R.string.fa_arrow_down);
			binding.iconTendency.setTextColor(ResourcesCompat.getColor(getResources(), R.color.emailGraphVolumeDown, null));
			changeDescriptionString = R.string.emails_pchart_legend_volume_decrease;
		}

		// The format gets the magnitude and the localized period; e.g. changePercent -12 fills the
		// decrease text with 12.
		String changeDescription = getResources().getString(
			changeDescriptionString,
			Math.abs(data.changePercent),
			data.getTimePeriod().getLocalizedString(getContext())
		);
		binding.tendencyOverTimeText.setText(changeDescription);

		binding.graphChangeDataButton.setOnClickListener(this::onActionClicked);
	}

	/**
	 * Shows every header and chart element and hides the plus button; setupChart runs after
	 * bindHeader and hides the volume and tendency rows again when there is no graph data.
	 */
	private void showGraphData(EmailActivityGraphDisplayData data) {
		binding.plusButton.setVisibility(INVISIBLE);
		binding.graphTitle.setVisibility(VISIBLE);
		binding.volumeValue.setVisibility(VISIBLE);
		binding.iconTendency.setVisibility(VISIBLE);
		binding.tendencyOverTimeText.setVisibility(VISIBLE);
		binding.graphChangeDataButton.setVisibility(VISIBLE);
		binding.linearChart.setVisibility(VISIBLE);

		bindHeader(data);
		setupChart(data);
	}

	/**
	 * Reapplies the whole chart setup on every bind, including a new marker and listener, then
	 * loads the data and forces a redraw.
	 */
	private void setupChart(EmailActivityGraphDisplayData data) {
		binding.linearChart.getDescription().setEnabled(false);
		binding.linearChart.setDrawGridBackground(false);
		MarkerView mvLast = new LinearChartMarkerView(getContext());
		mvLast.setChartView(binding.linearChart);
		binding.linearChart.setMarker(mvLast);
		binding.linearChart.setTouchEnabled(true);

		// show a 'value' popup when clicked
		binding.linearChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				showValuePopup(e, h);
			}
			@Override
			public void onNothingSelected() {}
		});

		// Chart stays static: no drag or pinch zoom, only taps that highlight a point.
		binding.linearChart.setDragEnabled(false);
		binding.linearChart.setScaleEnabled(false);

		binding.linearChart.getXAxis().setEnabled(false);
		binding.linearChart.getAxisLeft().setEnabled(false);
		binding.linearChart.getAxisRight().setEnabled(false);
		binding.linearChart.getLegend().setEnabled(false);

		// With axes and legend hidden, zero offsets let the line and fill reach the chart's edges.
		binding.linearChart.setViewPortOffsets(0f, 0f, 0f, 0f);

		setChartData(data.getTitle().getLocalizedString(binding.getRoot().getContext()), data.getGraphData());
		binding.linearChart.invalidate();
	}

	/**
	 * Turns the pairs into sorted VolumeEntry points in one smoothed, filled data set; for a null
	 * list it clears the chart and styles its no-data text instead.
	 */
	private void setChartData(String title, @Nullable List<Pair<Long, Integer>> chartData) {
		if (chartData == null) {
			// no data was provided, show a 'no data found' message
			binding.linearChart.setData(null); //reset the graph
			binding.linearChart.setNoDataText(getResources().getString(R.string.emails_graph_no_data));
			// GONE rather than INVISIBLE, so the hidden header rows take no space around the
			// no-data message.
			binding.volumeValue.setVisibility(GONE);
			binding.iconTendency.setVisibility(GONE);
			binding.tendencyOverTimeText.setVisibility(GONE);

			// The chart draws its no-data text with this info paint, so styling it restyles that
			// message.
			Paint placeholderTextPaint = binding.linearChart.getPaint(com.github.mikephil.charting.charts.Chart.PAINT_INFO);
			placeholderTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
			placeholderTextPaint.setColor(getResources().getColor(R.color.tertiaryTextOnDark, null));
			placeholderTextPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proxima_nova_bold));

		} else {
			List<Entry> lastValues = new ArrayList<>();

			// Builds a formatter per point with the configuration's first locale; the pattern
			// gives two-digit day, short month name and 24-hour time.
			for (Pair<Long, Integer> value : chartData) {
				String timeLabel = new SimpleDateFormat(
					"dd MMM HH:mm",
					getContext().getResources().getConfiguration().getLocales().get(0)
				).format(new Date(value.first));

				// Title and time label travel with each point for the tap popup.
				lastValues.add(new VolumeEntry(value.first, value.second, title, timeLabel));
			}


			// order the entries before building the data set
			lastValues.sort(Comparator.comparingDouble(new EmailStatDoubleMapper()));

			// style the data set
			LineDataSet setLast = new LineDataSet(lastValues, "dataset_last");
			// Plain line: no point circles, holes or value labels; highlight shows only the
			// vertical indicator.
			setLast.setDrawCircles(false);
			setLast.setColor(getContext().getResources().getColor(R.color.labelTextColor, null));
			setLast.setDrawCircleHole(false);
			setLast.setDrawValues(false);
			setLast.setLineWidth(2f);
			// Cubic Bezier with intensity 0.15 gives mild smoothing between points.
			setLast.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			setLast.setCubicIntensity(.15f);
			setLast.setDrawHorizontalHighlightIndicator(false);
			setLast.setDrawFilled(true);

			// Fill runs between the line and the left axis minimum, read from the left axis even
			// though that axis is hidden.
			setLast.setFillFormatter((dataSet, dataProvider) -> getYAxisMinimum(dataSet, dataProvider));
			setLast.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_email_linear_chart_last));

			LineData data = new LineData(setLast);
			// Replaces any earlier data; the redraw comes from setupChart's invalidate.
			binding.linearChart.setData(data);
		}
	}

	private void notifyChangeRequested() {
		// Copied to a local, so the listener called is the one that passed the null check.
		GraphDataChangeListener listener = graphDataChangeListener;
		if (listener != null) {
			listener.onChangeRequested();
		}
	}

	/**
	 * Only VolumeEntry points carry popup text; any other Entry is logged and ignored.
	 */
	private void showValuePopup(Entry e, Highlight h) {
		if (e instanceof VolumeEntry) {
			// The popup is placed 18dp to the left of the tapped point.
			float xOffset = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

			VolumeEntry volumeEntry = (VolumeEntry) e;
			PopupWindow pw = new PopupWindow(getContext());

			EmailGraphEntryPopupBinding volumePopup = EmailGraphEntryPopupBinding.inflate(LayoutInflater.from(getContext()));
			volumePopup.dateTime.setText(volumeEntry.getTimeLabel());
			String text = volumeEntry.getTitle() + ": " + volumeEntry.getCount();
			volumePopup.volumeValue.setText(text);

			pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setContentView(volumePopup.getRoot());
			pw.setFocusable(true);
			pw.setBackgroundDrawable(null);
			// Dims the window at half strength; resetChartHighlight undoes it when the popup is
			// dismissed.
			PopupMenuHelper.dimView(binding.getRoot().getRootView(), .5f);
			pw.setOnDismissListener(this::resetChartHighlight);
			int[] location = new int[2];
			binding.getRoot().getLocationOnScreen(location);
			float yPixel = location[1] + h.getYPx(); // the view is not at 0,0 on the screen so we need to add the location of the root view to the y value
			// Anchored to the window's root view, with the tapped point's x and screen-adjusted y
			// as offsets.
			pw.showAsDropDown(binding.linearChart.getRootView(), Math.round(h.getXPx() - xOffset), Math.round(yPixel), Gravity.START);
		} else {
			Logger.verbose("Unexpected linear chart entry instance: %s", e);
		}
	}

	/**
	 * Stores the ID first so getDataSourceIDShowing is right in both modes, then shows the
	 * placeholder only for the special add-new-graph ID and the graph for any other.
	 */
	public void bindData(EmailActivityGraphDisplayData data) {
		this.dataSourceId = data.getDataSourceID();
		if (Objects.equals(data.dataSourceID, EmailDashboardInfoToDisplay.ADD_NEW_GRAPH_DATA_ID)){
			showAddGraphPlaceholder();
		} else {
			showGraphData(data);
		}
	}

	/**
	 * Placeholder card tap; like the change-data button, it only notifies the listener.
	 */
	private void onAddGraphClicked(View view) {
		notifyChangeRequested();
	}

	private void onActionClicked(View view) {
		notifyChangeRequested();
	}

	/**
	 * Fill formatter callback: it ignores its arguments and returns the left axis minimum, so the
	 * fill reaches the bottom of the plotted range.
	 */
	private float getYAxisMinimum(ILineDataSet dataSet, com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider dataProvider) {
		return binding.linearChart.getAxisLeft().getAxisMinimum();
	}

	/**
	 * Null before the first bindData.
	 */
	public String getDataSourceIDShowing() {
		return dataSourceId;
	}

	public GraphDataChangeListener getGraphDataChangeRequestListener() {
		return graphDataChangeListener;
	}

	/**
	 * Reads back the text bindHeader rendered, for assertions.
	 */
	@VisibleForTesting
	public String getGraphTitleText() {
		return binding.graphTitle.getText().toString();
	}

	@VisibleForTesting
	public String getTendencyOverTimeText() {
		return  binding.tendencyOverTimeText.getText().toString();
	}

	@VisibleForTesting
	public String getVolumeValueText() {
		return binding.volumeValue.getText().toString();
	}

	/**
	 * Replaces any earlier listener; null stops notifications.
	 */
	public void setGraphDataChangeRequestListener(GraphDataChangeListener graphDataChangeListener) {
		this.graphDataChangeListener = graphDataChangeListener;
	}
}
