package com.zallenia.zallenia.ui.recyclerLayoutManagers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselLayoutManagerTest {

    /** A carousel of 100 px items scrolled ten items on: the item now in the centre is reported by its adapter position. */
    @Test
    public void scrollingReportsTheCentredItemsAdapterPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView carousel = new RecyclerView(activity);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(activity);
        int[] selected = {RecyclerView.NO_POSITION};
        layoutManager.setOnItemSelectedListener(new CarouselLayoutManager.OnItemSelectedListener() {
            @Override
            public void onNoneSelected() {
                selected[0] = RecyclerView.NO_POSITION;
            }

            @Override
            public void onItemSelected(View view, int position) {
                assertEquals(layoutManager.getPosition(view), position);
                selected[0] = position;
            }
        });
        carousel.setLayoutManager(layoutManager);
        carousel.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        activity.setContentView(carousel, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // the centre, 150 px, falls on the second item
        assertEquals(1, selected[0]);

        carousel.scrollBy(1000, 0);
        assertEquals(11, selected[0]);
        carousel.scrollBy(100, 0);
        assertEquals(12, selected[0]);
    }
}
