/*
 * A swipeable incident cell built on ViewIncidentCellGroup. The constructor inflates the
 * swipe-container layout, which supplies the smContentView the parent needs, and binds both this
 * class's fields and the parent's alertCell. bindActions styles the pin and acknowledge buttons
 * from the current state and wires up pin, acknowledge and share clicks, while setupViewListener
 * wires up taps on the swipe layout. The cell field refers to the same smContentView as alertCell.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.AlertUtils;

import swipe.OnSwipeListener;

public class ViewIncidentSwipableCell extends ViewIncidentCellGroup {
    @BindView(R.id.device_cell_left_read)
    public ProgressImage pinBtn;
    @BindView(R.id.device_cell_left_read_container)
    LinearLayout pinContainer;
    @BindView(R.id.swipe_cell_right_btn)
    public ProgressImage ackBtn;
    @BindView(R.id.swipe_cell_right_container)
    LinearLayout ackContainer;
    @BindView(R.id.device_cell_left_share)
    public ImageView share;
    @BindView(R.id.device_cell_left_share_container)
    LinearLayout shareContainer;
    @BindView(R.id.sml)
    public SwipeHorizontalMenuLayout container;
    @BindView(R.id.smContentView)
    public AlertCell cell;

    public ViewIncidentSwipableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate before bind; bind also sets the parent's alertCell, so the parent's setters can
        // be used only after this constructor returns.
        LayoutInflater.from(context).inflate(R.layout.view_incident_cell_swipe_container, this, true);
        ButterKnife.bind(this);
    }




    public void bindActions(boolean isAcknowledged,
                            boolean isPinned,
                            OnClickListener acknowledgeListener,
                            OnClickListener pinClickListener,
                            OnClickListener shareClickListener) {
        // A pinned row offers unpin on a tertiary background with the regular-font icon; an
        // unpinned row offers pin on the accent background with the solid-font icon.
        pinBtn.setLabelAndColorResource(isPinned ? R.string.action_unpin : R.string.action_pin, R.color.acknowledgeActionTextColor);
        pinBtn.setTextWithFontAsset(R.string.fa_pin,
                24,
                24,
                R.color.acknowledgeActionTextColor,
                !isPinned ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf");
        pinBtn.setProgressColorResource(R.color.acknowledgeActionTextColor);
        pinContainer.setBackgroundColor(getContext().getColor(isPinned ? R.color.tertiaryTextOnDark : R.color.colorAccent));

        int ackResIcon = R.string.fa_icon_check_circle;
        String fontPath = "fonts/fontawesome_5_pro_solid.otf";
        // The dimension is read through AlertUtils and passed twice, in the same two size slots
        // that take 24 and 24 for the pin icon.
        int iconSizePixels = (int) AlertUtils.getDimensionDp(getContext().getResources(), R.dimen.action_acknowledge_icon_size);
        ackBtn.setLabelAndColorResource(isAcknowledged ? R.string.action_unacknowledge : R.string.action_acknowledge, R.color.acknowledgeActionTextColor);
        // The check icon is the same in both states and only the font changes: regular when
        // acknowledged, solid otherwise. The background follows the same accent/tertiary rule as
        // pin.
        ackBtn.setTextWithFontAsset(ackResIcon, iconSizePixels, iconSizePixels, R.color.acknowledgeActionTextColor, isAcknowledged ? "fonts/fontawesome_5_pro_regular.otf" : fontPath);
        ackBtn.setProgressColorResource(R.color.acknowledgeActionTextColor);
        ackContainer.setBackgroundColor(getContext().getColor(!isAcknowledged ? R.color.colorAccent : R.color.tertiaryTextOnDark));
        container.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }
        });
        // Pin and acknowledge listeners go on their containers, so the whole coloured area
        // responds; share goes on the image itself. Passing null clears a listener.
        pinContainer.setOnClickListener(pinClickListener);
        ackContainer.setOnClickListener(acknowledgeListener);
        share.setOnClickListener(shareClickListener);

    }

    public void setExtraDetailsRecycledViewPool( @Nullable RecyclerView.RecycledViewPool viewPool) {
        // A null pool leaves the cell's current pool in place instead of clearing it.
        if (viewPool != null) {
            cell.setExtraDetailsRecycledViewPool(viewPool);
        }
    }

    public void setupViewListener(OnClickListener onClickListener) {
        container.setOnClickListener(onClickListener);
    }

}
