/*
 * Shows the filter settings of one group as a list, with spacing rules that set switch rows apart
 * from other rows. newInstance stores a group name and a view model key in the arguments. onAttach
 * injects the filters manager. onCreateView then uses the key and the hosting activity to fetch
 * the settings view model. setUpList builds the adapter from that model's settings and passes it a
 * click listener. The listener resets every setting to its default and reloads the adapter.
 */
package app.filters.ui;

import ui.UpdateSource;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FragmentFilterGroupBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import ui.FilterCategory;

public class FilterGroupFragment extends NavbarFragment {
    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null.
     */
    private FragmentFilterGroupBinding binding;
    private FilterSettingsViewModel viewModel;
    private FilterSettingsAdapter adapter;

    /**
     * Package-private so FilterGroupInjector can assign it; it must be set before onCreateView
     * calls fetchViewModel.
     */
    FiltersManager filtersManager;

    @Override
    protected void applyUpdate(UpdateSource parent, FilterCategory... filters) {
    }

    @Override
    public void onQueryTextChange(String query) {
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public String getName() {
        return "filterGroupFrag";
    }

    @Override
    @NotNull
    public NavbarPage getPage() {
        return NavbarPage.NONE;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection happens at attach time, so filtersManager is in place before onCreateView
        // reads it.
        InjectorHolder.getInjector().injectFilterGroupFragment(this);
        super.onAttach(context);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_filter_group;
    }

    @Override
    public String getTitle(Context context) {
        // The group name stored by newInstance fills the format argument of title_filter_group.
        // requireArguments throws if the fragment was created without arguments.
        String entityName = requireArguments().getString("filteredEntity");
        return context.getString(getTitleResId(), entityName);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFilterGroupBinding.inflate(inflater, container, false);

        // The key must be the parcelable stored by newInstance; the manager resolves the view
        // model from the activity together with this key.
        FilterSettingsViewModel.FilterViewModelKey vmKey = requireArguments().getParcelable("viewModelKey");
        viewModel = filtersManager.fetchViewModel(requireActivity(), vmKey);

        // Must run after viewModel is assigned, because setUpList reads the settings from it.
        setUpList();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null;
    }

    private Collection<FilterSetting<?>> getAllFilterSettings() {
        return viewModel.getFilterSettings().getAllFilterSettings();
    }

    /**
     * The clicked view is ignored. After the reset, a fresh collection goes to the adapter so the
     * rows show the default values.
     */
    private void resetFilterSettings(View ignored) {
        viewModel.getFilterSettings().resetAllFilterSettingsToDefault();
        adapter.updateItems(viewModel.getFilterSettings().getAllFilterSettings());
    }

    /**
     * The argument keys must match the ones read in getTitle and onCreateView.
     */
    public static FilterGroupFragment newInstance(String groupName, FilterSettingsViewModel.FilterViewModelKey viewModelKey) {
        FilterGroupFragment filterGroupFragment = new FilterGroupFragment();
        Bundle args = new Bundle();
        args.putString("filteredEntity", groupName);
        args.putParcelable("viewModelKey", viewModelKey);
        filterGroupFragment.setArguments(args);
        return filterGroupFragment;
    }

    private void setUpList() {
        Collection<FilterSetting<?>> filterSettings = this.getAllFilterSettings();
        // The adapter gets the view lifecycle owner rather than the fragment's own, so it is tied
        // to this view's lifetime.
        adapter = new FilterSettingsAdapter(filterSettings, this.requireActivity(), this.getViewLifecycleOwner(), this.createResetListener());
        this.binding.filterListRecycler.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        this.binding.filterListRecycler.setAdapter(this.adapter);

        this.binding.filterListRecycler.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect,
                                               @NonNull View view,
                                               @NonNull RecyclerView parent,
                                               @NonNull RecyclerView.State state) {
                        int position = parent.getChildLayoutPosition(view);
                        int itemCount = state.getItemCount();

                        // Zero means no switch bounds here. As a result, a switch at position 0
                        // never matches the first-switch or last-switch cases below.
                        int firstSwitch = 0;
                        int lastSwitch = 0;

                        // The switch bounds come from the adapter only when it is a
                        // FilterSettingsAdapter; otherwise both stay 0.
                        if (parent.getAdapter() != null && parent.getAdapter() instanceof FilterSettingsAdapter) {
                            FilterSettingsAdapter settingsAdapter = (FilterSettingsAdapter) parent.getAdapter();

                            firstSwitch = settingsAdapter.firstSwitchIndex;
                            lastSwitch = settingsAdapter.lastSwitchIndex;
                        }

                        final FilterSettingViewParams.ViewType viewType = FilterSettingViewParams.ViewType.forViewTypeID(parent.getAdapter()
                                .getItemViewType(position));

                        // Density-independent sizes become pixels and are rounded. At a density of
                        // 2.0, 16dp gives 32px and 4dp gives 8px.
                        float marginInDip = 16;
                        float marginInPixels = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, marginInDip, FilterGroupFragment.this.getResources()
                                        .getDisplayMetrics()
                        );
                        float subMarginInDip = 4;
                        float subMarginInPixels = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, subMarginInDip, FilterGroupFragment.this.getResources()
                                        .getDisplayMetrics()
                        );
                        int marginInInt = Math.round(marginInPixels);
                        int subMarginInInt = Math.round(subMarginInPixels);

                        // Switches only get a bottom gap after the last switch of the group
                        int bottomMargin = subMarginInInt;

                        // Example with firstSwitch 2 and lastSwitch 4: position 2 gets top 8px and
                        // bottom 0, position 3 gets 0 and 0, and position 4 gets top 0 and bottom
                        // 8px. Non-switch rows get 8px on both sides. The switches therefore form
                        // one tight block. If the group has a single switch, first equals last and
                        // the first-switch case wins.
                        if (viewType == FilterSettingViewParams.ViewType.TYPE_SWITCH) {
                            if (firstSwitch != 0 && position == firstSwitch) {
                                outRect.top = subMarginInInt;
                                bottomMargin = 0;
                            } else if (lastSwitch != 0 && position == lastSwitch) {
                                outRect.top = 0;
                            } else {
                                outRect.top = 0;
                                bottomMargin = 0;
                            }
                        } else {
                            outRect.top = subMarginInInt;
                        }

                        // The last item's bottom gap overrides the switch rule: at density 2.0 it
                        // is 64px.
                        if (position == itemCount - 1) {
                            outRect.bottom = marginInInt * 2;
                        } else {
                            outRect.bottom = bottomMargin;
                        }

                        // Every item gets the full 16dp margin on the left and right.
                        outRect.left = marginInInt;
                        outRect.right = marginInInt;
                    }
                }
        );
    }

    private View.OnClickListener createResetListener() {
        // The method reference matches OnClickListener because resetFilterSettings takes the
        // clicked View.
        return this::resetFilterSettings;
    }
}
