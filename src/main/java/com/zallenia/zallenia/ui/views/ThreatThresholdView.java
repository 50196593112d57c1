/*
 * A labeled seek bar for picking a threat threshold between 0 and 1. The value is stored as a
 * float in threatScore and shown as a percent colored by the active threat scheme. The bar runs
 * from 0 to 100; when flippedBar is set, the bar is mirrored with scaleX -1 and progress is
 * inverted in both directions, so the thumb sits at the same spot for a given score while the fill
 * grows from the other side. The seek listener writes user changes into threatScore and
 * seekStatus, which callers observe. setThreatScore, setThreatColorScheme and state restore push
 * values back through updateBar.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.icons.StyleableAttrs;

import app.databinding.ThreatThresholdBinding;

import threading.MainThread;

public class ThreatThresholdView extends ScopedFrameLayout {

    @Nullable
    private String label;

    private ThreatThresholdBinding binding;

    private ThemeColorUtils.ThreatColorScheme colorScheme = ThemeColorUtils.ThreatColorScheme.BREACHES;
    private boolean flippedBar = true;

    /**
     * Starts at 0.6 (60%) until setThreatScore or restored state changes it; seekStatus stays null
     * until a touch or an attach.
     */
    private ObservableData<Float> threatScore = new ObservableData<>(0.6f);
    private ObservableData<SeekState> seekStatus = new ObservableData<>(null);


    public ThreatThresholdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        binding = ThreatThresholdBinding.inflate(LayoutInflater.from(context), this, true);

        TypedArray a = context
            .getTheme()
            .obtainStyledAttributes(attrs, StyleableAttrs.ThreatThresholdView, 0, 0);

        // Index 2 is the label and index 1 selects the INCIDENTS scheme. Index 0 sets flippedBar
        // and defaults to true when absent.
        label = a.getString(2);
        boolean is_flipped = a.getBoolean(1, false);

        flippedBar = a.getBoolean(0, true);

        a.recycle();

        binding.threatThresholdSeek.setMax(100);

        if (label != null) {
            binding.threatThresholdLabel.setText(label);
        }

        // Must run after flippedBar is read, because the gradient drawable it picks depends on
        // that flag.
        if (is_flipped) {
            setThreatColorSchemeNoRender(ThemeColorUtils.ThreatColorScheme.INCIDENTS);
        } else {
            setThreatColorSchemeNoRender(colorScheme);
        }

        // Runs before the listener is attached, so this first setProgress does not write back into
        // threatScore.
        updateBar();

        binding.threatThresholdSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to a score: flipped progress 30 gives 70, which is 0.7.
                // fromUser is not checked, so a progress change made by updateBar also lands here
                // and stores the score truncated to whole percent; for example, 0.567 becomes
                // progress 44 when flipped and is read back as 0.56.
                progress = ThreatThresholdView.this.flippedBar ? (100 - progress) : progress;
                threatScore.setValue((float) progress / 100);
                updateLabel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekStatus.setValue(SeekState.SEEK_STARTED);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekStatus.setValue(SeekState.SEEK_STOPPED);
            }
        });
    }

    /**
     * Updates the threat threshold level.
     */
    private void updateBar() {
        MainThread.assertMainThread();
        updateLabel();

        // Score to progress with truncation: 0.6 gives 60, and 40 when flipped. The mirrored bar
        // then places the thumb 60% from the left, the same spot as an unflipped bar.
        int progress = ((int) (threatScore.getValue() * 100));
        progress = flippedBar ? 100 - progress : progress;
        binding.threatThresholdSeek.setProgress(progress);
        binding.threatThresholdSeek.setScaleX((flippedBar ? -1 : 1));
    }

    private void updateLabel() {
        float score = threatScore.getValue();
        // A light page draws the bar's hue darker (value .5), so that the percent reads on white.
        int currentColor = ThemeColorUtils.isDarkMode(getContext())
                ? ThemeColorUtils.getThreatColorOpaque(colorScheme, score)
                : ThemeColorUtils.threatHsvToColor(colorScheme, score, 255, .56f, .5f);

        // The padding below adds one leading space to any result shorter than three characters.
        String formattedDouble = AlertUtils.formatPercent(score);
        // Pad short values so they line up with three-character ones
        if (formattedDouble.length() < 3) {
            formattedDouble = " " + formattedDouble;
        }
        binding.threatThresholdPercent.setText(formattedDouble);
        binding.threatThresholdPercent.setTextColor(currentColor);
    }

    /**
     * Only swaps the progress drawable, and any scheme other than INCIDENTS gets the general
     * gradient. The label and bar are not refreshed, so callers follow with updateLabel or
     * updateBar.
     */
    private void setThreatColorSchemeNoRender(ThemeColorUtils.ThreatColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        if (this.isFlippedBar()) {
            binding.threatThresholdSeek.setProgressDrawable(
                colorScheme.equals(ThemeColorUtils.ThreatColorScheme.INCIDENTS) ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_incident_threat_progress_flipped, getContext().getTheme()) :
                    ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_threat_progress_flipped, getContext().getTheme())
            );
        } else {
            binding.threatThresholdSeek.setProgressDrawable(
                colorScheme.equals(ThemeColorUtils.ThreatColorScheme.INCIDENTS) ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_incident_threat_progress, getContext().getTheme()) :
                    ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_threat_progress, getContext().getTheme())
            );
        }
    }

    /**
     * Sets the value of the threat threshold.
     *
     * @param score 0.6 displays 60% for example
     */
    public void setThreatScore(float score) {
        MainThread.assertMainThread();
        this.threatScore.setValue(score);
        updateBar();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach sets seekStatus to SEEK_STARTED and re-renders the bar and label from
        // threatScore.
        this.seekStatus.setValue(SeekState.SEEK_STARTED);
        this.updateBar();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state is cast without a check, so it must be the Bundle built by onSaveInstanceState
        // here. Fields are restored first, then the drawable, then updateBar, because the last two
        // depend on flippedBar and colorScheme.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));

        this.colorScheme = (ThemeColorUtils.ThreatColorScheme) bundle.getSerializable("COLOR_SCHEME");
        this.threatScore.setValue(bundle.getFloat("THREAT_SCORE"));
        this.flippedBar = bundle.getBoolean("FLIPPED_BAR");
        setThreatColorSchemeNoRender(this.colorScheme);

        this.updateBar();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under SUPER_STATE so that onRestoreInstanceState can pass
        // it back unchanged; the label is not saved.
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());

        bundle.putSerializable("COLOR_SCHEME", this.colorScheme);
        bundle.putFloat("THREAT_SCORE", this.threatScore.getValue());
        bundle.putBoolean("FLIPPED_BAR", this.flippedBar);

        return bundle;
    }

    /**
     * When the Threat Bar is flipped, progress 100% is 0% on the bar and
     * progress 0% is 100% on the bar.
     *
     * @return whether the threat threshold bar is flipped
     */
    public boolean isFlippedBar() {
        return flippedBar;
    }

    /**
     * When the Threat Bar is flipped, progress 100% is 0% on the bar and
     * progress 0% is 100% on the bar.
     *
     * @param flippedBar whether the threat threshold bar is flipped
     */
    public void setFlippedBar(boolean flippedBar) {
        // Only the drawable is re-picked here; the mirroring and progress of the bar change on the
        // next updateBar.
        this.flippedBar = flippedBar;
        setThreatColorSchemeNoRender(this.colorScheme);
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@NonNull String label) {
        this.label = label;
        binding.threatThresholdLabel.setText(label);
    }

    public ObservableValue<SeekState> getSeekStatus() {
        return seekStatus;
    }

    public ObservableValue<Float> getThreatScore() {
        return threatScore;
    }

    public void setThreatColorScheme(ThemeColorUtils.ThreatColorScheme threatColorScheme) {
        // The drawable is swapped first so that the bar repainted by updateBar uses the new
        // scheme's gradient.
        setThreatColorSchemeNoRender(threatColorScheme);
        updateLabel();
        updateBar();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchRestoreInstanceState(container);
    }

    public enum SeekState {
        SEEK_STARTED,
        SEEK_STOPPED
    }
}
