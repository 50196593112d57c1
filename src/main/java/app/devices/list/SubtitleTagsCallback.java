/*
 * Receives the device tags that DeviceListAdapter.bindView loads on a background thread and
 * reposts them through MainThread.post as an ApplySubtitleRunnable. That runnable carries this
 * callback's holder and deviceId, so a result for a device the row no longer shows can be dropped.
 */
package app.devices.list;

import android.content.Context;
import android.util.Pair;

import com.zallenia.zallenia.utilities.Action;

import threading.MainThread;

import java.util.List;

class SubtitleTagsCallback implements Action<List<Pair<String, Long>>> {

    final DeviceListAdapter adapter;
    final DeviceListAdapter.ViewHolder holder;
    final long deviceId;
    final Context context;

    SubtitleTagsCallback(DeviceListAdapter adapter, DeviceListAdapter.ViewHolder holder, long deviceId, Context context) {
        this.adapter = adapter;
        this.holder = holder;
        this.deviceId = deviceId;
        this.context = context;
    }

    @Override
    public void apply(List<Pair<String, Long>> result) {
        MainThread.post(new ApplySubtitleRunnable(this, result));
    }
}
