/*
 * Applies a finished tag lookup to a list row's subtitle, but only while the row's holder still
 * shows the device the lookup was for. When AlertUtils.buildTags returns null, the row shows the
 * no-tags text in the theme's subtitle colour instead, or gray if that attribute does not resolve.
 */
package app.devices.list;

import android.graphics.Color;
import android.text.Spannable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.android.material.color.MaterialColors;

import java.util.List;

class ApplySubtitleRunnable implements Runnable {

    final SubtitleTagsCallback callback;
    /**
     * Raw type; SubtitleTagsCallback fills it with the List<Pair<String, Long>> from
     * DeviceStore.getDeviceTags.
     */
    final List tags;

    ApplySubtitleRunnable(SubtitleTagsCallback callback, List tags) {
        this.callback = callback;
        this.tags = tags;
    }

    @Override
    public void run() {
        // The holder may have been rebound to another device meanwhile
        if (callback.holder.lastDeviceId != callback.deviceId) {
            return;
        }
        Spannable tagsSpannable = AlertUtils.buildTags(callback.context,
                callback.holder.alertCell.getSubtitleViewWidth(),
                12, tags);
        if (tagsSpannable != null) {
            callback.holder.alertCell.setSubtitle(tagsSpannable);
        } else {
            callback.holder.alertCell.setSubtitle(R.string.device_no_tags);
            callback.holder.alertCell.setSubtitleColor(MaterialColors.getColor(callback.context, androidx.appcompat.R.attr.subtitleTextColor, Color.GRAY));
        }

    }
}
