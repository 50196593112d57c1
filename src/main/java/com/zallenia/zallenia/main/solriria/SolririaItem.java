/*
 * Pairs an action with an optional device summary and supplies the device icon and name for list
 * cells, falling back to fixed resource strings when the summary is null.
 */
package com.zallenia.zallenia.main.solriria;

import android.content.Context;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.devices.DeviceSummary;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable data class that contains an solriria action and its associated DeviceSummary, for displaying in viewmodels
 */
public class SolririaItem<T extends SolririaAction<?>> {
    @NotNull
    private final T action;
    /**
     * Null when no summary was found for the action's device id.
     */
    private final DeviceSummary device;

    public SolririaItem(@NotNull T action, DeviceSummary device) {
        this.action = action;
        this.device = device;
    }

    @NotNull
    public String getDeviceIcon(Context context) {
        // Without a summary the desktop icon string is used regardless of the action's device
        // type.
        if (device == null) {
            return context.getString(R.string.fa_icon_desktop);
        }
        return AlertUtils.getIconForDeviceType(context, device.typeName);
    }

    @NotNull
    public String getDeviceName(Context context) {
        if (device != null) {
            return device.name;
        } else {
            return context.getString(R.string.unknown_device);
        }
    }

    @NotNull
    public T getAction() {
        return action;
    }
}
