/*
 * Click listener that captures one row's adapter, view, cursor position, device id and threat
 * score when the row is bound, and passes them with the clicked view to
 * DeviceListAdapter.dispatchClick.
 */
package app.devices.list;

import android.view.View;

public final class DeviceCellClickListener implements View.OnClickListener {
    public final DeviceListAdapter adapter;

    public final View view;

    public final int position;

    public final long itemId;

    public final float score;

    public DeviceCellClickListener(DeviceListAdapter adapter, View view, int position, long itemId, float score) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.itemId = itemId;
        this.score = score;
    }

    @Override
    public final void onClick(View clickedView) {
        DeviceListAdapter.dispatchClick(this.adapter, this.view, this.position, this.itemId, this.score, clickedView);
    }
}
