/*
 * Binds a DeviceSummary onto an AlertCell in one of three states: no summary gives a blank cell,
 * an unloaded summary gives a placeholder titled with the device id, and a loaded summary gives
 * its name, score, timestamp, pin state and type icon. Tag subtitles depend on the subtitle view's
 * width, so for a loaded summary with history they are built once at once and again after the next
 * layout through a one-shot listener. A shared ValueHolder lets that listener skip the rebuild
 * when the cell has since been rebound to other text.
 */
package com.zallenia.zallenia.ui.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.color.MaterialColors;

import app.devices.DeviceSummary;

import java.util.Date;

public class AlertCellBinder implements ViewBinder<AlertCell, DeviceSummary> {

    /**
     * Shared binder that shows the loading-tags placeholder while a loaded summary has no history
     * yet.
     */
    private static AlertCellBinder sharedInstance = new AlertCellBinder(true);

    /**
     * When false, a loaded summary with null history gets an empty subtitle instead of the loading
     * placeholder.
     */
    private boolean showLoadingTagsPlaceholder = true;

    public AlertCellBinder(boolean showLoadingTagsPlaceholder) {
        this.showLoadingTagsPlaceholder = showLoadingTagsPlaceholder;
    }

    public static AlertCellBinder getInstance() {
        return sharedInstance;
    }

    /**
     * Updates the view subtitle with tags. This needs to be done as soon as we know the width of the
     * view in which tags are laid out, and afterwards whenever the layout is recomputed for any reason
     */
    private static void updateSubtitle(AlertCell alertCell, DeviceSummary deviceSummary, ValueHolder subtitle) {
        // Tags are built for the subtitle width currently laid out; a null result means there are
        // no tags, which falls back to the no-tags string in the subtitle color (grey if the
        // attribute is missing).
        Spannable tags = AlertUtils.buildTags(alertCell.getContext(), alertCell.getSubtitleViewWidth(), 12, deviceSummary.history);
        if (tags != null) {
            alertCell.setSubtitle(tags);
        } else {
            alertCell.setSubtitle(R.string.device_no_tags);
            alertCell.setSubtitleColor(MaterialColors.getColor(alertCell.getContext(), R.attr.subtitleTextColor, Color.GRAY));
        }
        // Records the subtitle actually displayed so the layout listener can later tell whether
        // the cell still shows this binding's text.
        subtitle.value = alertCell.getDisplayedSubtitle();
    }

    @Override
    public void bind(@NonNull AlertCell alertCell, @Nullable DeviceSummary deviceSummary) {
        // Set before branching so every state, including a null summary, resets the icon color and
        // highlight on a recycled cell.
        alertCell.setIconColor(alertCell.getContext().getColor(R.color.deviceIndicatorIconColor));
        alertCell.setCircleIconHighlightVisible(true);
        // A null summary clears every text and indicator so a recycled cell shows nothing stale;
        // the timestamp becomes the epoch, Date(0).
        if (deviceSummary == null) {
            alertCell.setTitle("");
            alertCell.setSubtitle("");
            alertCell.setThreatScore(0);
            alertCell.setTimestamp(new Date(0));
            alertCell.setShowStyledAsAcknowledged(false);
            alertCell.setUnreadIndicatorVisible(false);
            alertCell.setThreatScorePercentageVisible(false);
            alertCell.setPinned(false);
        } else if (!deviceSummary.isLoaded()) {
            alertCell.setTitle(alertCell.getContext().getString(R.string.unknown_device_details, "" + deviceSummary.deviceId));
            alertCell.setSubtitle(R.string.breach_details_not_found);
            alertCell.clearThreatStrip();
            alertCell.setThreatScore(0.f);
            alertCell.setTimestamp(new Date(0));
            alertCell.setShowStyledAsAcknowledged(false);
            alertCell.setThreatScorePercentageVisible(false);
            alertCell.setUnreadIndicatorVisible(false);
            alertCell.setPinned(false);
            alertCell.setIcon(AlertUtils.getIconForDeviceType(alertCell.getContext(), null));
        } else {
            alertCell.setTitle(deviceSummary.name);
            if (deviceSummary.history == null) {
                if (showLoadingTagsPlaceholder) {
                    alertCell.setSubtitle(R.string.device_loading_tags);
                    alertCell.setSubtitleColor(MaterialColors.getColor(alertCell.getContext(), R.attr.subtitleTextColor, Color.GRAY));
                } else {
                    alertCell.setSubtitle("");
                }
            } else {
                // Holds the last subtitle written by updateSubtitle, shared between the immediate
                // run and the layout callback.
                ValueHolder<Object> subtitle = new ValueHolder<>();
                // update the subtitle now, and again after the next layout when the subtitle width is known
                Runnable updater = () -> updateSubtitle(alertCell, deviceSummary, subtitle);

                // the listener removes itself after the first layout
                alertCell.addSubtitleLayoutListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removing itself first makes the listener fire once, so later layouts do
                        // not keep recomputing.
                        alertCell.removeSubtitleLayoutListener(this);

                        // recompute only if the cell still shows the subtitle computed here
                        if (AlertUtils.objectEquals(alertCell.getDisplayedSubtitle(), subtitle.value)) {
                            updater.run();
                        }
                    }
                });
                // The first pass uses whatever width is known now; the listener corrects it once
                // layout has happened.
                updater.run();
            }
            alertCell.setThreatScore(deviceSummary.score);
            alertCell.setTimestamp(deviceSummary.lastSeen);
            alertCell.setShowStyledAsAcknowledged(false);
            // The unread indicator is shown only when the summary is not marked visible.
            alertCell.setUnreadIndicatorVisible(!deviceSummary.visible);
            alertCell.setThreatScorePercentageVisible(false);
            alertCell.setPinned(deviceSummary.pinned);
            alertCell.setIcon(AlertUtils.getIconForDeviceType(alertCell.getContext(), deviceSummary.typeName));
        }
    }
}
