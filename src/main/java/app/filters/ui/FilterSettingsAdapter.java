/*
 * Feeds a RecyclerView with one row per filter setting, followed by an optional collapsible header
 * that holds the settings flagged as hidden in the advanced section, and then a reset row.
 * buildItems flattens the input into the items vector in that order. It also records the first and
 * last visible switch, so that switch rows can be drawn as one rounded block with a shared title.
 * getItemViewType turns each item into a view-type ID, onCreateViewHolder inflates the matching
 * binding through createBinding and wraps it in a holder, and onBindViewHolder passes the item to
 * that holder. Each holder has a static bind method that writes the setting's current value into
 * its widgets and installs listeners that write user changes straight back into the setting; the
 * hidden-section holder reuses those static methods to build its nested rows by hand. Dynamic
 * dropdown lists are computed on a background executor and posted to a LiveData that the selection
 * dialog reads.
 */
package app.filters.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings.NotificationType;
import com.zallenia.zallenia.filtering.viewParams.FilterDynamicDropdownViewParams;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.MitreTacticSummary;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.ui.views.DropdownView;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.state.AppState;
import app.state.GlobalAppState;

import app.databinding.DropdownFilterBinding;
import app.databinding.ExtendedDropdownFilterBinding;
import app.databinding.FilterHiddenSectionBinding;
import app.databinding.FilterResetItemBinding;
import app.databinding.FilterSwitchBinding;
import app.databinding.FilterThresholdSeekbarBinding;
import app.databinding.GroupedSwitchBinding;

import solriria.ModelFilters;

import settings.SelectableItem;

import executors.BackgroundExecutor;

import data.fetch.DataOrigin;
import data.fetch.DataSource;
import data.fetch.ResultListener;

import errors.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Rows are plain Objects in a Vector, so a RecyclerView position is simply an index into items.
 * The three kinds of element are SimpleFilterSetting, HiddenSettingsHeader and ResetButtonItem,
 * and getItemViewType rejects anything else.
 */
public class FilterSettingsAdapter extends RecyclerView.Adapter<FilterSettingsAdapter.FilterViewHolder> {
    /**
     * Given to the threshold, dynamic-dropdown and hidden-section holders, which register
     * observers with it. Those observers are tied to this owner's lifecycle, not to the life of a
     * single row.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Installed once on every reset row when its holder is created. ResetButtonViewHolder accepts
     * null here.
     */
    private final View.OnClickListener resetClickListener;

    /**
     * Rebuilt from scratch by buildItems and never edited in place. The order is always the main
     * settings, then at most one HiddenSettingsHeader, then exactly one ResetButtonItem.
     */
    private Vector<Object> items;

    private final Activity activity;

    /**
     * The first simple setting of switch type that is not hidden in the advanced section.
     * updateSwitchBounds assigns it only when it finds such a setting, and it stays null until
     * then.
     */
    private FilterSetting.SimpleFilterSetting<?> firstSwitchSetting;

    /**
     * Index of firstSwitchSetting within items, assigned together with it.
     */
    int firstSwitchIndex;

    /**
     * The last visible switch setting. It is assigned only when updateSwitchBounds finds that
     * setting at an index above zero.
     */
    private FilterSetting.SimpleFilterSetting<?> lastSwitchSetting;

    /**
     * Index of lastSwitchSetting within items, assigned together with it.
     */
    int lastSwitchIndex;

    /**
     * The defaults are split and ordered by buildItems before any field is assigned. This order
     * works because buildItems reads only items and the switch-bound fields, never activity,
     * lifecycleOwner or the listener.
     */
    public FilterSettingsAdapter(Collection<FilterSetting<?>> defaultItems,
                                 Activity activity,
                                 LifecycleOwner lifecycleOwner,
                                 View.OnClickListener resetClickListener) {
        buildItems(defaultItems);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.resetClickListener = resetClickListener;
    }

    /**
     * Makes two passes over items. The first stops at the first visible switch. The second scans
     * everything and keeps the index of the last visible switch it saw. Example: for items
     * [dropdown, switchA, switchB, header, reset], the first is switchA at index 1 and the last is
     * switchB at index 2. With a single switch at index 3, first and last both point to that
     * switch. These bounds let bindSwitch give the top, middle and bottom of the block different
     * backgrounds.
     */
    private void updateSwitchBounds() {
        // Find the first switch item that appears in this adapter.
        for (Object item : items) {
            // Skips the header, the reset item and any object that is not a simple setting, since
            // only simple settings carry view params to test.
            if (!(item instanceof FilterSetting.SimpleFilterSetting)) {
                continue;
            }

            FilterSetting.SimpleFilterSetting<?> setting = (FilterSetting.SimpleFilterSetting<?>)item;
            // Hidden settings live inside the HiddenSettingsHeader and are drawn with null bounds.
            // This test keeps them out of the grouped block in case one is ever placed in items
            // directly.
            if (setting.getViewParams().getType() == FilterSettingViewParams.ViewType.TYPE_SWITCH && !setting.isHiddenInAdvancedSection()) {
                firstSwitchSetting = setting;

                // indexOf returns the first element equal to the match. That is the loop's current
                // position unless an earlier item compares equal to it.
                firstSwitchIndex = items.indexOf(firstSwitchSetting);
                break;
            }
        }

        // Find the last switch item that appears in this adapter.
        int lastSwitchIndex = 0;
        // This local shadows the field, and its value 0 means "nothing found". The loop does not
        // break, so each later match overwrites the index and the final value is the last match.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (!(item instanceof FilterSetting.SimpleFilterSetting)) {
                continue;
            }

            FilterSetting.SimpleFilterSetting<?> setting = (FilterSetting.SimpleFilterSetting<?>)item;
            if (setting.getViewParams().getType() == FilterSettingViewParams.ViewType.TYPE_SWITCH && !setting.isHiddenInAdvancedSection()) {
                lastSwitchIndex = i;
            }
        }
        // A switch found only at index 0 cannot be told apart from "no switch". In either case the
        // last-switch fields keep whatever values they had before, and only the first-switch
        // fields reflect the scan.
        if (lastSwitchIndex != 0) {
            this.lastSwitchIndex = lastSwitchIndex;
            this.lastSwitchSetting = (FilterSetting.SimpleFilterSetting<?>)items.get(lastSwitchIndex);
        }
    }

    /**
     * Represents the header item used to show a button for
     * showing more settings that are hidden behind it.
     *
     * The hidden settings are directly stored within this class
     * when creating the HiddenSettingsHeader class.
     */
    static class HiddenSettingsHeader {
        /**
         * The hidden settings in input order, stored by reference. HiddenSectionViewHolder walks
         * this list on every bind to rebuild its nested rows.
         */
        private final List<FilterSetting<?>> settings;

        public HiddenSettingsHeader(List<FilterSetting<?>> settings) {
            this.settings = settings;
        }

        public List<FilterSetting<?>> getSettings() {
            return settings;
        }
    }

    /**
     * This is not a filter, but only a button for the reset.
     * It doesn't have any values.
     */
    static class ResetButtonItem {}


    /**
     * Maps a view type to its generated layout binding. Both onCreateViewHolder and
     * HiddenSectionViewHolder.addSettingView use it. The binding is inflated with attachToParent
     * false, so the caller must attach the root: RecyclerView does this for its own rows, and
     * addSettingView calls addView.
     */
    public static ViewBinding createBinding(ViewGroup parent, FilterSettingViewParams.ViewType viewType) {
        if (viewType == FilterSettingViewParams.ViewType.TYPE_THRESHOLD_SEEKBAR) {
            return FilterThresholdSeekbarBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_DYNAMIC_DROPDOWN) {
            return ExtendedDropdownFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_DROPDOWN) {
            return DropdownFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_SWITCH) {
            return FilterSwitchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH) {
            return GroupedSwitchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_GROUP_RESET_BTN) {
            return FilterResetItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else if (viewType == FilterSettingViewParams.ViewType.TYPE_HIDDEN_SECTION) {
            return FilterHiddenSectionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        }
        // Reached only for a view type with no branch above. A setting whose view params name such
        // a type makes the adapter fail when that row is created.
        throw new IllegalArgumentException("Unexpected view type for this adapter: " + viewType);
    }

    /**
     * Splits the input with two complementary predicates, so each setting lands in exactly one of
     * the lists, and stream filtering keeps the input order. Example: [timeDropdown,
     * unreadSwitch(hidden), sortDropdown] becomes items [timeDropdown, sortDropdown,
     * HiddenSettingsHeader([unreadSwitch]), ResetButtonItem].
     */
    private void buildItems(Collection<FilterSetting<?>> defaultItems) {
        items = new Vector<>();

        Collection<FilterSetting<?>> mainSettings = defaultItems.stream().filter(val -> isShownInMain(val)).collect(Collectors.toList());
        List<FilterSetting<?>> hiddenSettings = defaultItems.stream().filter(FilterSetting::isHiddenInAdvancedSection).collect(Collectors.toList());

        items.addAll(mainSettings);
        // A header is added only when at least one setting is hidden. onCreateViewHolder depends
        // on this, because it looks the header up in items when creating the hidden-section
        // holder.
        if (!hiddenSettings.isEmpty()) {
            HiddenSettingsHeader hiddenSectionHeader = new HiddenSettingsHeader(hiddenSettings);
            items.add(hiddenSectionHeader);
        }
        // The reset row is added unconditionally, so items is never empty, even for an empty
        // input.
        items.add(new ResetButtonItem());

        // Runs after items is complete, because the bounds are identities and positions within
        // this new list.
        updateSwitchBounds();
    }

    /**
     * The negation of isHiddenInAdvancedSection, so it selects exactly the settings that
     * buildItems does not put behind the header.
     */
    private static boolean isShownInMain(FilterSetting<?> filterSetting) {
        return !filterSetting.isHiddenInAdvancedSection();
    }

    private static boolean isHiddenSection(Object item) {
        return item instanceof HiddenSettingsHeader;
    }

    /**
     * Returns the integer ID of a ViewType enum constant. onCreateViewHolder turns it back into
     * the constant with forViewTypeID, so the two methods must use the same enum. A FilterSetting
     * that is not a SimpleFilterSetting matches no branch and ends in the exception below.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof FilterSetting.SimpleFilterSetting) {
            FilterSetting.SimpleFilterSetting<?> filter = (FilterSetting.SimpleFilterSetting<?>)object;
            return filter.getViewParams().getType().getViewTypeID();
        } else if (object instanceof ResetButtonItem) {
            return FilterSettingViewParams.ViewType.TYPE_GROUP_RESET_BTN.getViewTypeID();
        } else if (object instanceof HiddenSettingsHeader) {
            return FilterSettingViewParams.ViewType.TYPE_HIDDEN_SECTION.getViewTypeID();
        }
        // getClass() here means a null element would raise a NullPointerException instead of this
        // message.
        throw new IllegalArgumentException("Unexpected setting class within the list: " + object.getClass().getSimpleName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        // The reset row has nothing to bind. The hidden-section header is passed as null because
        // its holder is given the current header just before binding.
        if (holder instanceof SwitchViewHolder && items.get(position) instanceof FilterSetting) {
            // Switch rows are bound with the adapter's current bounds, not the ones the holder
            // captured when it was created. A holder reused after updateItems therefore styles
            // itself against the new first and last switches.
            SwitchViewHolder.bindSwitch((FilterSetting<?>)items.get(position), ((SwitchViewHolder)holder).binding, firstSwitchSetting, lastSwitchSetting);
        } else if (items.get(position) instanceof FilterSetting) {
            // This covers threshold, dropdown, dynamic-dropdown and group-switch rows. The reset
            // row matches no branch and is left untouched.
            holder.bind((FilterSetting<?>)items.get(position));
        } else if (items.get(position) instanceof HiddenSettingsHeader) {
            ((HiddenSectionViewHolder)holder).header = (HiddenSettingsHeader)items.get(position);
            // HiddenSectionViewHolder.bind ignores its argument and reads the header field
            // assigned on the line above. That assignment must come first, or a recycled holder
            // would rebuild the previous list's hidden settings.
            holder.bind(null);
        }
    }

    /**
     * Recovers the enum from the integer ID, inflates the matching binding, and wraps it in the
     * holder type that knows how to bind it. The header-bound holders also receive the activity
     * and lifecycle owner.
     */
    @Override
    @NonNull
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilterSettingViewParams.ViewType viewTypeAsEnum = FilterSettingViewParams.ViewType.forViewTypeID(viewType);
        ViewBinding viewBinding = FilterSettingsAdapter.createBinding(parent, viewTypeAsEnum);

        if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_THRESHOLD_SEEKBAR) {
            FilterThresholdSeekbarBinding binding = (FilterThresholdSeekbarBinding)viewBinding;
            return new ThresholdViewHolder(binding, lifecycleOwner);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_DYNAMIC_DROPDOWN) {
            ExtendedDropdownFilterBinding binding = (ExtendedDropdownFilterBinding)viewBinding;
            return new DynamicDropdownViewHolder(binding, activity, lifecycleOwner);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_DROPDOWN) {
            DropdownFilterBinding binding = (DropdownFilterBinding)viewBinding;
            return new DropdownViewHolder(binding);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_SWITCH) {
            FilterSwitchBinding binding = (FilterSwitchBinding)viewBinding;

            // The switch bounds are read when the holder is created and stored in it. When bound
            // by the adapter, the current bounds are passed instead.
            return new SwitchViewHolder(binding, firstSwitchSetting, lastSwitchSetting);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH) {
            GroupedSwitchBinding binding = (GroupedSwitchBinding)viewBinding;

            return new GroupSwitchViewHolder(binding);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_GROUP_RESET_BTN) {
            FilterResetItemBinding binding = (FilterResetItemBinding)viewBinding;

            return new ResetButtonViewHolder(binding, resetClickListener);
        } else if (viewTypeAsEnum == FilterSettingViewParams.ViewType.TYPE_HIDDEN_SECTION) {
            FilterHiddenSectionBinding binding = (FilterHiddenSectionBinding)viewBinding;

            // items holds at most one header. The view type is requested only when getItemViewType
            // has seen a header, so get() finds one. onBindViewHolder still replaces this
            // reference before each bind.
            HiddenSettingsHeader hiddenSectionHeader = (HiddenSettingsHeader) items
                    .stream()
                    .filter(item -> isHiddenSection(item))
                    .findFirst()
                    .get();

            return new HiddenSectionViewHolder(binding, hiddenSectionHeader, lifecycleOwner, activity);
        }

        throw new IllegalArgumentException("Unexpected view type for this adapter: " + viewTypeAsEnum);
    }

    /**
     * Rebuilds items and the switch bounds, then invalidates every row. There is no diffing, so
     * each visible row is rebound and every dynamic dropdown reloads its data.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(Collection<FilterSetting<?>> defaultItems) {
        buildItems(defaultItems);
        notifyDataSetChanged();
    }

    /**
     * Common base for the holders. bind receives the row's setting, or null for the hidden-section
     * header and the reset row.
     */
    static abstract class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, kept from the constructor for subclasses.
         */
        protected View rootView;

        public FilterViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        /**
         * Called with the setting to show. Implementations must fully overwrite any widget state
         * left by a previous item, because holders are recycled.
         */
        abstract void bind(@Nullable FilterSetting<?> setting);
    }


    /**
     * The bounds stored here are frozen when the holder is created and are used only by bind().
     * The adapter bypasses bind() for switch rows and calls bindSwitch with its live bounds
     * instead.
     */
    static class SwitchViewHolder extends FilterViewHolder {
        private final FilterSwitchBinding binding;
        private final FilterSetting.SimpleFilterSetting<?> firstSetting;
        private final FilterSetting.SimpleFilterSetting<?> lastSetting;


        public SwitchViewHolder(@NonNull FilterSwitchBinding binding,
                                FilterSetting.SimpleFilterSetting<?> firstSetting,
                                FilterSetting.SimpleFilterSetting<?> lastSetting) {
            super(binding.getRoot());
            this.binding = binding;
            this.firstSetting = firstSetting;
            this.lastSetting = lastSetting;
        }

        /**
         * Styles the row first, then sets its value and click listener. When firstSetting is null,
         * as for switches in the hidden section, no text colour, title or background change is
         * made. Example with switches S1, S2, S3 where the first bound is S1 and the last is S3:
         * S1 shows the shared title on a rounded-top background, S2 gets the bordered middle
         * background, and S3 gets the rounded-bottom background.
         */
        public static void bindSwitch(FilterSetting<?> filterSetting,
                                      FilterSwitchBinding binding,
                                      @Nullable FilterSetting.SimpleFilterSetting<?> firstSetting,
                                      @Nullable FilterSetting.SimpleFilterSetting<?> lastSetting) {
            Context context = binding.getRoot().getContext();

            // Defaults for a setting type that no branch below handles: the switch is drawn
            // unchecked and the click listener is set to null. This also clears a listener left on
            // a recycled view.
            boolean value = false;
            View.OnClickListener clickListener = null;

            // Change the look of the item, if it's part of the first collection only.
            if (firstSetting != null) {
                // The collection sits on the dark-slate cell in either theme.
                binding.filterSwitch.setTextColor(context.getColor(R.color.primaryTextOnDark));
                binding.title.setTextColor(context.getColor(R.color.primaryTextOnDark));
                // The title is hidden first and shown again only for the first switch, so a
                // recycled view that used to be the first row does not keep its title.
                binding.title.setVisibility(View.GONE);
                // Matching uses equals on the setting object. The first-switch check comes before
                // the last-switch check, so a lone switch that is both gets the top background and
                // the title.
                if (firstSetting.equals(filterSetting)) {
                    // Set the header for the whole collection
                    String headerTitle = context.getString(R.string.config_switch_general);

                    binding.title.setText(headerTitle);
                    binding.title.setVisibility(View.VISIBLE);
                    // Set the first background.
                    binding.getRoot().setBackground(
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.switch_rounded_top, null));
                } else if (lastSetting != null && lastSetting.equals(filterSetting)) {
                    // Set the last background.
                    binding.getRoot().setBackground(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.switch_rounded_bottom, null));
                } else {
                    // Set the middle background.
                    binding.getRoot().setBackground(
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.switch_stack_middle_bordered, null));
                }
            }

            // The row label comes from the setting's view params and is localized with the view's
            // own context.
            String text = filterSetting.getViewParams().getTitle().getLocalizedString(context);
            // Each branch reads the setting's current flag and installs a click listener that
            // stores the switch's checked state after the tap. Because this is a click listener
            // and not a checked-change listener, the setChecked call during binding does not write
            // back into the setting.
            if (filterSetting instanceof FilterSetting.UnreadFilterSetting) {
                FilterSetting.UnreadFilterSetting switchSetting = (FilterSetting.UnreadFilterSetting)filterSetting;
                value = switchSetting.isUnreadOnly();
                clickListener = v -> {
                    boolean isChecked = ((SwitchMaterial)v).isChecked();
                    switchSetting.setValueBool(isChecked);
                };
            } else if (filterSetting instanceof FilterSetting.AcknowledgedFilterSetting) {
                FilterSetting.AcknowledgedFilterSetting switchSetting = (FilterSetting.AcknowledgedFilterSetting)filterSetting;
                value = switchSetting.isUnacknowledgedOnly();

                clickListener = v -> {
                    boolean isChecked = ((SwitchMaterial)v).isChecked();
                    switchSetting.setValueBool(isChecked);
                };
            } else if (filterSetting instanceof FilterSetting.UnreadSortSetting) {
                FilterSetting.UnreadSortSetting switchSetting = (FilterSetting.UnreadSortSetting)filterSetting;
                value = switchSetting.isUnreadFirst();

                clickListener = v -> {
                    boolean isChecked = ((SwitchMaterial)v).isChecked();
                    switchSetting.setValueBool(isChecked);
                };
            } else if (filterSetting instanceof ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting) {
                // This setting uses setShowPinnedAlways instead of setValueBool, but otherwise
                // follows the same read-then-listen pattern.
                ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting switchSetting = (ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting)filterSetting;
                value = switchSetting.isShowPinnedAlways();

                clickListener = v -> {
                    boolean isChecked = ((SwitchMaterial)v).isChecked();
                    switchSetting.setShowPinnedAlways(isChecked);
                };
            }

            bindSwitchView(binding, value, text, clickListener);
        }

        /**
         * The checked state is applied before the new listener is attached. setChecked does not
         * fire OnClickListener, so binding never changes the stored value.
         */
        private static void bindSwitchView(FilterSwitchBinding binding,
                                           boolean value,
                                           String text,
                                           View.OnClickListener clickListener) {
            binding.filterSwitch.setChecked(value);
            binding.filterSwitch.setText(text);
            binding.filterSwitch.setOnClickListener(clickListener);
        }

        /**
         * Used only when bind() is called directly. Adapter switch rows go through bindSwitch with
         * the adapter's current bounds instead.
         */
        @Override
        void bind(FilterSetting<?> setting) {
            bindSwitch(setting, binding, this.firstSetting, this.lastSetting);
        }
    }

    /**
     * Shows an enum-backed single-choice dropdown. Each selection is written immediately into the
     * setting.
     */
    static class DropdownViewHolder extends FilterViewHolder {
        private final DropdownFilterBinding binding;

        public DropdownViewHolder(@NonNull DropdownFilterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Dispatches on the concrete setting type. Each branch passes the choices, the current
         * value and a listener that casts the setting back and stores the new value. A setting
         * matching no branch leaves the dropdown as it was, including state left from a recycled
         * row.
         */
        public static void bindDropdown(FilterSetting<?> filterSetting, DropdownFilterBinding binding) {
            Context context = binding.getRoot().getContext();
            String title = filterSetting.getViewParams().getTitle().getLocalizedString(context);

            if (filterSetting instanceof FilterSetting.ModelSortSetting) {
                FilterSetting.ModelSortSetting filterValue = (FilterSetting.ModelSortSetting)filterSetting;
                FilterSetting.ModelSortSetting.Value currentValue = filterValue.getValue();
                setupDropdown(binding,
                        title,
                        FilterSetting.ModelSortSetting.Value.values(),
                        currentValue,
                        (ctx, value) -> applyModelSort(filterSetting, ctx, value));
            } else if (filterSetting instanceof FilterSetting.DeviceSortSetting) {
                FilterSetting.DeviceSortSetting filterValue = (FilterSetting.DeviceSortSetting)filterSetting;
                FilterSetting.DeviceSortSetting.Value currentValue = filterValue.getValue();
                setupDropdown(binding,
                        title,
                        FilterSetting.DeviceSortSetting.Value.values(),
                        currentValue,
                        (ctx, value) -> applyDeviceSort(filterSetting, ctx, value));
            } else if (filterSetting instanceof FilterSetting.BreachSortSetting) {
                FilterSetting.BreachSortSetting filterValue = (FilterSetting.BreachSortSetting)filterSetting;
                FilterSetting.BreachSortSetting.Value currentValue = filterValue.getValue();
                setupDropdown(binding,
                        title,
                        FilterSetting.BreachSortSetting.Value.values(),
                        currentValue,
                        (ctx, value) -> applyBreachSort(filterSetting, ctx, value));
            } else if (filterSetting instanceof ZensaVexFilterSettings.SortOrdering) {
                ZensaVexFilterSettings.SortOrdering timeSetting = (ZensaVexFilterSettings.SortOrdering)filterSetting;
                ZensaVexFilterSettings.SortOrdering.Value currentValue = timeSetting.getValue();
                setupDropdown(binding,
                        title,
                        ZensaVexFilterSettings.SortOrdering.Value.values(),
                        currentValue,
                        (ctx, value) -> applyNocSortOrder(filterSetting, ctx, value));
            } else if (filterSetting instanceof FilterSetting.TimeFilterSetting) {
                // Time settings offer getAllowedValues() rather than every enum constant, so the
                // list can be a subset of Value.values().
                FilterSetting.TimeFilterSetting timeSetting = (FilterSetting.TimeFilterSetting)filterSetting;
                FilterSetting.TimeFilterSetting.Value currentValue = timeSetting.getValue();
                setupDropdown(binding,
                        title,
                        timeSetting.getAllowedValues(),
                        currentValue,
                        (ctx, value) -> applyTimeFilter(filterSetting, ctx, value));
            } else if (filterSetting instanceof ZensaVexFilterSettings.ZensaVexTimeFilterSetting) {
                // This setting shares FilterSetting.TimeFilterSetting.Value as its value type but
                // stores the selection through its own setter.
                ZensaVexFilterSettings.ZensaVexTimeFilterSetting timeSetting = (ZensaVexFilterSettings.ZensaVexTimeFilterSetting)filterSetting;
                FilterSetting.TimeFilterSetting.Value currentValue = timeSetting.getValue();
                setupDropdown(binding,
                        title,
                        timeSetting.getAllowedValues(),
                        currentValue,
                        (ctx, value) -> applyNocTimeFilter(filterSetting, ctx, value));
            } else if (filterSetting instanceof FilterSetting.SolririaSortSetting) {
                FilterSetting.SolririaSortSetting filterValue = (FilterSetting.SolririaSortSetting)filterSetting;
                FilterSetting.SolririaSortSetting.Value currentValue = filterValue.getValue();
                setupDropdown(binding,
                        title,
                        FilterSetting.SolririaSortSetting.Value.values(),
                        currentValue,
                        (ctx, value) -> applySolririaSort(filterSetting, ctx, value));
            } else if (filterSetting instanceof ZalvoNorFilterSettings.IncidentSortFilterSetting) {
                ZalvoNorFilterSettings.IncidentSortFilterSetting filterValue = (ZalvoNorFilterSettings.IncidentSortFilterSetting)filterSetting;
                ZalvoNorFilterSettings.IncidentSortFilterSetting.Value currentValue = filterValue.getValue();
                setupDropdown(binding,
                        title,
                        ZalvoNorFilterSettings.IncidentSortFilterSetting.Value.values(),
                        currentValue,
                        (ctx, value) -> applyIncidentSort(filterSetting, ctx, value));
            }
        }

        /**
         * The generic T ties the choices, the current value and the listener to one Stringifiable
         * type, so a listener cannot receive a value from another enum.
         */
        private static <T extends Stringifiable> void setupDropdown(DropdownFilterBinding binding,
                                                                    @NonNull String title,
                                                                    @NotNull T[] values,
                                                                    @NotNull T currentValue,
                                                                    @NotNull DropdownView.OnItemSelectedListener<T> selectionListener) {
            binding.dropdownFilter.setHint(title);
            binding.dropdownFilter.setStringifiableArray(values, currentValue, selectionListener);
        }

        /**
         * This and the apply methods below ignore ctx and cast the setting back to the type that
         * bindDropdown matched. Each one is registered only in its matching branch, so the casts
         * hold.
         */
        private static void applyModelSort(FilterSetting<?> filterSetting,
                                           Context ctx,
                                           FilterSetting.ModelSortSetting.Value value) {
            FilterSetting.ModelSortSetting modelSort = (FilterSetting.ModelSortSetting)filterSetting;
            modelSort.setFilterValue(value);
        }

        private static void applyDeviceSort(FilterSetting<?> filterSetting,
                                            Context ctx,
                                            FilterSetting.DeviceSortSetting.Value value) {
            FilterSetting.DeviceSortSetting modelSort = (FilterSetting.DeviceSortSetting)filterSetting;
            modelSort.setFilterValue(value);
        }

        private static void applyBreachSort(FilterSetting<?> filterSetting,
                                            Context ctx,
                                            FilterSetting.BreachSortSetting.Value value) {
            FilterSetting.BreachSortSetting modelSort = (FilterSetting.BreachSortSetting)filterSetting;
            modelSort.setFilterValue(value);
        }

        /**
         * ZensaVexFilterSettings.SortOrdering does not extend any of the FilterSetting sort types
         * matched above, so it gets its own applier.
         */
        private static void applyNocSortOrder(FilterSetting<?> filterSetting,
                                              Context ctx,
                                              ZensaVexFilterSettings.SortOrdering.Value value) {
            ZensaVexFilterSettings.SortOrdering timeSetting = (ZensaVexFilterSettings.SortOrdering)filterSetting;
            timeSetting.setFilterValue(value);
        }

        private static void applyTimeFilter(FilterSetting<?> filterSetting,
                                            Context ctx,
                                            FilterSetting.TimeFilterSetting.Value value) {
            FilterSetting.TimeFilterSetting timeSetting = (FilterSetting.TimeFilterSetting)filterSetting;
            timeSetting.setFilterValue(value);
        }

        private static void applyNocTimeFilter(FilterSetting<?> filterSetting,
                                               Context ctx,
                                               FilterSetting.TimeFilterSetting.Value value) {
            ZensaVexFilterSettings.ZensaVexTimeFilterSetting timeSetting = (ZensaVexFilterSettings.ZensaVexTimeFilterSetting)filterSetting;
            timeSetting.setFilterValue(value);
        }

        private static void applySolririaSort(FilterSetting<?> filterSetting,
                                              Context ctx,
                                              FilterSetting.SolririaSortSetting.Value value) {
            FilterSetting.SolririaSortSetting modelSort = (FilterSetting.SolririaSortSetting)filterSetting;
            modelSort.setFilterValue(value);
        }

        private static void applyIncidentSort(FilterSetting<?> filterSetting,
                                              Context ctx,
                                              ZalvoNorFilterSettings.IncidentSortFilterSetting.Value value) {
            ZalvoNorFilterSettings.IncidentSortFilterSetting modelSort = (ZalvoNorFilterSettings.IncidentSortFilterSetting)filterSetting;
            modelSort.setFilterValue(value);
        }

        @Override
        void bind(FilterSetting<?> setting) {
            bindDropdown(setting, binding);
        }
    }

    /**
     * Shows a multi-select list whose rows are computed off the main thread. The activity and
     * owner are kept so bindDynamicDropdown can attach the dialog and observers.
     */
    static class DynamicDropdownViewHolder extends FilterViewHolder {
        private final ExtendedDropdownFilterBinding binding;
        private final Activity activity;
        private final LifecycleOwner owner;

        public DynamicDropdownViewHolder(@NonNull ExtendedDropdownFilterBinding binding,
                                         Activity activity,
                                         LifecycleOwner owner) {
            super(binding.getRoot());
            this.binding = binding;
            this.activity = activity;
            this.owner = owner;
        }


        /**
         * Each call creates a new LiveData of (label, checked) pairs and a new dialog source over
         * it. reloadData fills the LiveData on a background thread. The dialog's select toggles
         * the item in the setting and then runs reloadData again, so the checked flags are
         * recomputed from the stored value instead of being flipped locally.
         */
        static void bindDynamicDropdown(FilterSetting<?> filterSetting, ExtendedDropdownFilterBinding binding, Activity activity, LifecycleOwner owner) {
            Context context = binding.getRoot().getContext();
            // The list starts empty, so anything read before the first background post sees zero
            // rows.
            MutableLiveData<List<Pair<Stringifiable, Boolean>>> items = new MutableLiveData<>(new ArrayList<>());

            // A setting with the dynamic-dropdown view type must carry
            // FilterDynamicDropdownViewParams; any other params class fails this cast.
            FilterDynamicDropdownViewParams viewParams = (FilterDynamicDropdownViewParams)filterSetting.getViewParams();

            binding.extendedDropdownFilter.setHint(viewParams.getTitle().getLocalizedString(activity));
            binding.extendedDropdownFilter.setHelpText(viewParams.getHelpText().getLocalizedString(activity));

            if (filterSetting instanceof FilterSetting.ModelDirectoryBlacklistFilter) {
                FilterSetting.ModelDirectoryBlacklistFilter blacklistFilter = (FilterSetting.ModelDirectoryBlacklistFilter)filterSetting;
                Runnable reloadData = () -> loadBlacklistAsync(blacklistFilter, context, items);

                // Loads the rows once at bind time, before the dialog source is attached.
                reloadData.run();
                // Reloads the directory list on every change of the global app state for as long
                // as the owner is alive. The state value is ignored. Each rebind of this row
                // registers one more observer.
                GlobalAppState.getInstance().getLiveState().addObserverWithLifecycle(owner, state -> onModelUpdate(reloadData, state));
                binding.extendedDropdownFilter.attach(activity, owner);
                binding.extendedDropdownFilter.openDialog(new FilterDialog.MultiSelectionSource<>() {
                    @Override
                    public String getLocalizedText(Context context) {
                        // Here a checked row means "not blacklisted". The text says "all" when
                        // every row is checked, including the case of an empty list. Example: 5
                        // rows with 1 blacklisted gives the "some" string with arguments 4 and 5.
                        List<Pair<Stringifiable, Boolean>> items = getItems().getValue();
                        int selected = 0;
                        for (Pair<?, Boolean> item : items) {
                            if (item.second) {
                                selected++;
                            }
                        }
                        if (selected == items.size()) {
                            return context.getString(R.string.model_filters_desc_all);
                        } else {
                            return context.getString(R.string.model_filters_desc_some, selected, items.size());
                        }
                    }

                    @Override
                    public boolean isSelectAllEnabled() {
                        return viewParams.shouldHaveSelectAllButton();
                    }

                    @Override
                    public ObservableValue<List<Pair<Stringifiable, Boolean>>> getItems() {
                        return ObservableValue.fromLiveData(items);
                    }

                    @Override
                    public void select(FilterDialog selectorDialog, Stringifiable item) {
                        // The blacklist is keyed by display string, matching the
                        // Stringifiable.fromString labels that fillBlacklist builds.
                        String itemName = item.getLocalizedString(context);

                        // Toggling: a name already blacklisted is removed from the blacklist, and
                        // any other name is added.
                        if (blacklistFilter.getValue().contains(itemName)) {
                            blacklistFilter.removeFromBlacklist(itemName);
                        } else {
                            blacklistFilter.addToBlacklist(itemName);
                        }

                        // Recomputes the rows so their flags follow the updated blacklist.
                        reloadData.run();
                    }
                });
            } else if (filterSetting instanceof FilterSetting.ModelTagsWhitelistFilter) {
                FilterSetting.ModelTagsWhitelistFilter tagsFilter = (FilterSetting.ModelTagsWhitelistFilter)filterSetting;
                // A sentinel row for devices without tags. select recognises it with equals, not
                // by its text.
                Stringifiable untaggedName = Stringifiable.fromResource(R.string.model_untagged);
                Runnable reloadData = () -> loadTagsAsync(tagsFilter, untaggedName, items);

                reloadData.run();
                // Unlike the blacklist branch, this branch does not observe global state, so the
                // rows are reloaded only at bind time and after a selection.
                binding.extendedDropdownFilter.attach(activity, owner);
                binding.extendedDropdownFilter.openDialog(new FilterDialog.MultiSelectionSource<>() {
                    @Override
                    public String getLocalizedText(Context context) {
                        // Here a checked row means "whitelisted", and an empty whitelist counts as
                        // "all". Example: 2 checked rows out of 6 (the untagged row included)
                        // gives the "some" string with arguments 2 and 6.
                        List<Pair<Stringifiable, Boolean>> items = getItems().getValue();
                        int selected = 0;
                        for (Pair<?, Boolean> item : items) {
                            if (item.second) {
                                selected++;
                            }
                        }
                        if (selected == 0) {
                            return context.getString(R.string.model_filters_desc_all);
                        } else {
                            return context.getString(R.string.model_filters_desc_some, selected, items.size());
                        }
                    }

                    @Override
                    public boolean isSelectAllEnabled() {
                        return viewParams.shouldHaveSelectAllButton();
                    }

                    @Override
                    public ObservableValue<List<Pair<Stringifiable, Boolean>>> getItems() {
                        return ObservableValue.fromLiveData(items);
                    }

                    @Override
                    public void select(FilterDialog selectorDialog, Stringifiable item) {
                        // The untagged row flips a separate flag instead of going into the tag
                        // list.
                        if (item.equals(untaggedName)) {
                            tagsFilter.setUntaggedWhitelisted(!tagsFilter.getValue().isUntaggedWhitelisted());
                        } else {
                            // Other tags are keyed by their display string, the same strings
                            // fillTags builds rows from.
                            String itemName = item.getLocalizedString(context);

                            if (tagsFilter.getValue().getWhitelistedTags().contains(itemName)) {
                                tagsFilter.removeFromWhitelist(itemName);
                            } else {
                                tagsFilter.addToWhitelist(itemName);
                            }
                        }

                        reloadData.run();
                    }
                });
            } else if (filterSetting instanceof FilterSetting.MitreTacticsWhitelistFilter) {
                FilterSetting.MitreTacticsWhitelistFilter tacticsFilter = (FilterSetting.MitreTacticsWhitelistFilter)filterSetting;
                // Tactic rows are fetched through the session's tactics loader, so reloadData
                // completes asynchronously.
                Runnable reloadData = () -> loadTacticsAsync(tacticsFilter, items);

                reloadData.run();
                binding.extendedDropdownFilter.attach(activity, owner);
                binding.extendedDropdownFilter.openDialog(new FilterDialog.MultiSelectionSource<>() {
                    @Override
                    public String getLocalizedText(Context context) {
                        // Same whitelist counting as the tags branch: no checked rows means "all".
                        List<Pair<Stringifiable, Boolean>> items = getItems().getValue();
                        int selected = 0;
                        for (Pair<?, Boolean> item : items) {
                            if (item.second) {
                                selected++;
                            }
                        }
                        if (selected == 0) {
                            return context.getString(R.string.model_filters_desc_all);
                        } else {
                            return context.getString(R.string.model_filters_desc_some, selected, items.size());
                        }
                    }

                    @Override
                    public boolean isSelectAllEnabled() {
                        return viewParams.shouldHaveSelectAllButton();
                    }

                    @Override
                    public ObservableValue<List<Pair<Stringifiable, Boolean>>> getItems() {
                        return ObservableValue.fromLiveData(items);
                    }

                    @Override
                    public void select(FilterDialog selectorDialog, Stringifiable item) {
                        // Only MitreTacticSummary rows change the whitelist, which stores tactic
                        // IDs rather than display names. The rows are reloaded in every case.
                        if (item instanceof MitreTacticSummary) {
                            String itemId = ((MitreTacticSummary)item).getTacticID();

                            if (tacticsFilter.getValue().getWhitelistedTacticIDs().contains(itemId)) {
                                tacticsFilter.removeFromWhitelist(itemId);
                            } else {
                                tacticsFilter.addToWhitelist(itemId);
                            }
                        }

                        reloadData.run();
                    }
                });
            } else if (filterSetting instanceof NotificationsHistoryFilterSettings.NotificationTypeFilterSetting) {
                NotificationsHistoryFilterSettings.NotificationTypeFilterSetting notificationFilter = (NotificationsHistoryFilterSettings.NotificationTypeFilterSetting)filterSetting;
                // Notification type rows are rebuilt from the allowed types and the current
                // whitelist.
                Runnable reloadData = () -> loadNotificationTypes(notificationFilter, context, items);

                reloadData.run();
                binding.extendedDropdownFilter.attach(activity, owner);
                binding.extendedDropdownFilter.openDialog(new FilterDialog.MultiSelectionSource<>() {
                    @Override
                    public String getLocalizedText(Context context) {
                        // Same whitelist counting: zero checked types shows the "all" text.
                        List<Pair<Stringifiable, Boolean>> items = getItems().getValue();
                        int selected = 0;
                        for (Pair<?, Boolean> item : items) {
                            if (item.second) {
                                selected++;
                            }
                        }
                        if (selected == 0) {
                            return context.getString(R.string.model_filters_desc_all);
                        } else {
                            return context.getString(R.string.model_filters_desc_some, selected, items.size());
                        }
                    }

                    @Override
                    public boolean isSelectAllEnabled() {
                        return viewParams.shouldHaveSelectAllButton();
                    }

                    @Override
                    public ObservableValue<List<Pair<Stringifiable, Boolean>>> getItems() {
                        return ObservableValue.fromLiveData(items);
                    }

                    @Override
                    public void select(FilterDialog selectorDialog, Stringifiable item) {
                        // Only NotificationType items change the whitelist; anything else just
                        // triggers a reload.
                        if (item instanceof NotificationsHistoryFilterSettings.NotificationType) {
                            NotificationsHistoryFilterSettings.NotificationType itemNotificationType = (NotificationsHistoryFilterSettings.NotificationType)item;

                            // Membership is tested on the setting's current list value, with add
                            // or remove chosen accordingly.
                            if (notificationFilter.getValue().contains(item)) {
                                notificationFilter.removeFromWhitelist(itemNotificationType);
                            } else {
                                notificationFilter.addToWhitelist(itemNotificationType);
                            }
                        }

                        reloadData.run();
                    }
                });
            } else if (filterSetting instanceof FilterSetting.SolririaTypeFilterSetting) {
                FilterSetting.SolririaTypeFilterSetting solririaFilter = (FilterSetting.SolririaTypeFilterSetting)filterSetting;
                // Rows list every enum value, with the stored selection marking which are checked.
                Runnable reloadData = () -> loadSolririaTypes(solririaFilter, items);

                reloadData.run();
                binding.extendedDropdownFilter.attach(activity, owner);
                binding.extendedDropdownFilter.openDialog(new FilterDialog.MultiSelectionSource<>() {
                    @Override
                    public String getLocalizedText(Context context) {
                        List<Pair<Stringifiable, Boolean>> items = getItems().getValue();
                        int selected = 0;
                        for (Pair<?, Boolean> item : items) {
                            if (item.second) {
                                selected++;
                            }
                        }
                        // This compares against the number of enum values, not the row count.
                        // fillSolririaTypes lists each value exactly once, so the two are equal.
                        if (selected == FilterSetting.SolririaTypeFilterSetting.Value.values().length) {
                            return context.getString(R.string.model_filters_desc_all);
                        } else {
                            return context.getString(R.string.model_filters_desc_some, selected, items.size());
                        }
                    }

                    @Override
                    public boolean isSelectAllEnabled() {
                        return viewParams.shouldHaveSelectAllButton();
                    }

                    @Override
                    public ObservableValue<List<Pair<Stringifiable, Boolean>>> getItems() {
                        return ObservableValue.fromLiveData(items);
                    }

                    @Override
                    public void select(FilterDialog selectorDialog, Stringifiable item) {
                        // Unlike the other branches, this one copies the selection, edits the copy
                        // and stores it with setFilterValue.
                        ArrayList<FilterSetting.SolririaTypeFilterSetting.Value> selected = new ArrayList<>(solririaFilter.getValue());

                        if (item instanceof FilterSetting.SolririaTypeFilterSetting.Value) {
                            FilterSetting.SolririaTypeFilterSetting.Value itemValue = (FilterSetting.SolririaTypeFilterSetting.Value)item;

                            // remove(Object) drops one occurrence, and add appends the value at
                            // the end.
                            if (selected.contains(item)) {
                                selected.remove(itemValue);
                            } else {
                                selected.add(itemValue);
                            }
                        }

                        solririaFilter.setFilterValue(selected);
                        reloadData.run();
                    }
                });
            }
        }

        /**
         * Runs on the background executor. It keeps only the selected types that are allowed for
         * filtering, sorts the allowed types by lowercased localized name, and posts one row per
         * allowed type. Example: allowed [Beta, alpha, Gamma] with selection [alpha, X] gives rows
         * alpha(true), Beta(false), Gamma(false).
         */
        private static void fillNotificationTypes(NotificationsHistoryFilterSettings.NotificationTypeFilterSetting notificationFilter, Context context, MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            List<NotificationType> allowed = new ArrayList<>(Arrays.asList(NotificationsHistoryFilterSettings.NotificationType.getTypesAllowedToFilter()));
            List<NotificationType> selectedCopy = new ArrayList<>(notificationFilter.getValue());

            // Iterates over a copy so that removing from selectedCopy does not disturb the loop.
            for (NotificationType s : new ArrayList<>(selectedCopy)) {
                if (!allowed.contains(s)) {
                    selectedCopy.remove(s);
                }
            }

            List<Pair<Stringifiable, Boolean>> pairs = new ArrayList<>();

            // Sorts in place so the rows come out in alphabetical order regardless of how
            // getTypesAllowedToFilter orders them.
            allowed.sort(Comparator.comparing(t -> notificationTypeSortKey(context, t)));

            for (NotificationType type : allowed) {
                Pair<Stringifiable, Boolean> pair = new Pair<>(type, selectedCopy.contains(type));
                pairs.add(pair);
            }

            // postValue hands the list to the main thread. If several posts arrive before it runs,
            // LiveData delivers only the last one.
            data.postValue(pairs);
        }

        @NonNull
        private static String notificationTypeSortKey(Context context, NotificationType t) {
            // toLowerCase() uses the default locale, so the sort order can differ between device
            // languages.
            return t.getLocalizedString(context).toLowerCase();
        }

        /**
         * Defers the row computation to BackgroundExecutor. Localizing and sorting the types
         * happens off the caller's thread.
         */
        private static void loadNotificationTypes(NotificationsHistoryFilterSettings.NotificationTypeFilterSetting notificationFilter,
                                                   Context context,
                                                   MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            BackgroundExecutor.get().execute(() -> fillNotificationTypes(notificationFilter, context, data));
        }

        private static void loadSolririaTypes(FilterSetting.SolririaTypeFilterSetting solririaFilter,
                                              MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            BackgroundExecutor.get().execute(() -> fillSolririaTypes(solririaFilter, data));
        }

        private static void loadBlacklistAsync(FilterSetting.ModelDirectoryBlacklistFilter blacklistFilter,
                                               Context ctx,
                                               MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            BackgroundExecutor.get().execute(() -> fillBlacklist(blacklistFilter, ctx, data));
        }

        /**
         * Ignores the new state; any state change simply re-runs the given reload.
         */
        private static void onModelUpdate(Runnable loadCallback, AppState state) {
            loadCallback.run();
        }

        private static void loadTagsAsync(FilterSetting.ModelTagsWhitelistFilter tagsFilter,
                                          Stringifiable untaggedValue,
                                          MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            BackgroundExecutor.get().execute(() -> fillTags(tagsFilter, untaggedValue, data));
        }

        private static void loadTacticsAsync(FilterSetting.MitreTacticsWhitelistFilter tacticsFilter,
                                             MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            BackgroundExecutor.get().execute(() -> fillTactics(tacticsFilter, data));
        }

        /**
         * Produces one row per enum value in declaration order, which is the count that
         * getLocalizedText compares against.
         */
        private static void fillSolririaTypes(FilterSetting.SolririaTypeFilterSetting solririaFilter,
                                              MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            List<Pair<Stringifiable, Boolean>> pairs = new ArrayList<>();

            FilterSetting.SolririaTypeFilterSetting.Value[] allowed = FilterSetting.SolririaTypeFilterSetting.Value.values();
            // This is the setting's own list, used read-only here.
            List<FilterSetting.SolririaTypeFilterSetting.Value> selectedCopy = solririaFilter.getValue();

            for (FilterSetting.SolririaTypeFilterSetting.Value a : allowed) {
                Pair<Stringifiable, Boolean> pair = new Pair<>(a, selectedCopy.contains(a));
                pairs.add(pair);
            }

            data.postValue(pairs);
        }

        /**
         * The rows are every known directory label that is not blacklisted (checked), plus every
         * blacklist entry (unchecked), all sorted by lowercased display name. Example: labels [b,
         * A, c] with blacklist [c, z] give A(true), b(true), c(false), z(false). Blacklisted names
         * missing from the known labels still get a row so they can be unchecked.
         */
        private static void fillBlacklist(FilterSetting.ModelDirectoryBlacklistFilter blacklistFilter,
                                          Context ctx,
                                          MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            List<SelectableItem> modelFilterList = ModelFilters.getFilters();
            List<String> modelFilters = new ArrayList<>();
            for (SelectableItem item : modelFilterList) {
                // Only the label of each SelectableItem is used, so two items with the same label
                // produce two rows.
                modelFilters.add(item.label);
            }

            List<String> blacklist = blacklistFilter.getValue();
            List<Pair<Stringifiable, Boolean>> pairs = new ArrayList<>();

            for (String directory : modelFilters) {
                if (!blacklist.contains(directory)) {
                    pairs.add(new Pair<>(Stringifiable.fromString(directory), true));
                }
            }

            for (String blackListEntry : blacklist) {
                pairs.add(new Pair<>(Stringifiable.fromString(blackListEntry), false));
            }

            // List.sort is stable, so rows whose lowercased names are equal keep their insertion
            // order.
            pairs.sort(Comparator.comparing(p -> localizedLowerName(ctx, p)));

            data.postValue(pairs);
        }

        /**
         * Queries the Room database, so it is reached only through loadTagsAsync. The untagged
         * sentinel row always comes first and is left out of the sort. Example: database tags
         * [web, DB] with whitelist [db2] give untagged, DB(false), db2(true), web(false).
         */
        private static void fillTags(FilterSetting.ModelTagsWhitelistFilter tagsFilter,
                                     Stringifiable untaggedValue,
                                     MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            Set<String> tagSet = new HashSet<>(AppServices.getRoomDb().getDeviceDao().getAllTagNames());
            List<String> whiteListedTags = tagsFilter.getValue().getWhitelistedTags();
            // Whitelisted tags that no device has any more stay in the list, and the set removes
            // duplicates.
            tagSet.addAll(whiteListedTags);

            List<Pair<Stringifiable, Boolean>> pairs = new ArrayList<>();

            pairs.add(new Pair<>(untaggedValue, tagsFilter.getValue().isUntaggedWhitelisted()));

            List<String> tagsSorted = new ArrayList<>(tagSet);
            // The set is converted to a list because a HashSet has no defined order; sorting by
            // lowercased name gives a stable display order.
            tagsSorted.sort(Comparator.comparing(String::toLowerCase));

            for (String tag : tagsSorted) {
                pairs.add(new Pair<>(Stringifiable.fromString(tag), whiteListedTags.contains(tag)));
            }

            data.postValue(pairs);
        }

        /**
         * Runs on the background executor but fetches through the tactics loader with a callback.
         * The rows are posted from onResult. Along the way it drops whitelisted tactic IDs that
         * are not among the fetched tactics.
         */
        private static void fillTactics(FilterSetting.MitreTacticsWhitelistFilter tacticsFilter,
                                        MutableLiveData<List<Pair<Stringifiable, Boolean>>> data) {
            AppServices.getUserSession().getMitreTacticsLoader().fetchAsync(null, new ResultListener<DataSource.DataResult<List<MitreTacticSummary>>>() {
                @Override
                public void onResult(DataOrigin origin, DataSource.DataResult<List<MitreTacticSummary>> result) {
                    List<MitreTacticSummary> tacticSummaryList = result.getValue();
                    // A missing result is treated as an empty list, which removes every
                    // whitelisted ID below.
                    if (tacticSummaryList == null) {
                        tacticSummaryList = new ArrayList<>();
                    }

                    List<String> whiteListedTactics = tacticsFilter.getValue().getWhitelistedTacticIDs();
                    for (String tacticId : whiteListedTactics) {
                        long matchingItems = tacticSummaryList
                                .stream()
                                .filter(item -> isSameTactic(tacticId, item))
                                .count();

                        // A count of zero means the stored ID has no matching fetched tactic.
                        // Example: whitelist [T1, T9] with fetched tactics [T1, T2] removes T9.
                        if (matchingItems < 1) {
                            // remove invalid tactic id from filter
                            tacticsFilter.removeFromWhitelist(tacticId);
                        }
                    }

                    List<Pair<Stringifiable, Boolean>> pairs = new ArrayList<>();

                    // Sorts the fetched list in place by lowercased tactic name before the rows
                    // are built.
                    tacticSummaryList.sort(Comparator.comparing(m -> tacticNameKey(m)));

                    for (MitreTacticSummary tactic : tacticSummaryList) {
                        // A row is checked when its tactic ID is in the list read from the setting
                        // above.
                        pairs.add(new Pair<>(tactic, whiteListedTactics.contains(tactic.getTacticID())));
                    }

                    data.postValue(pairs);
                }

                private boolean isSameTactic(String tacticId, MitreTacticSummary item) {
                    return Objects.equals(item.getTacticID(), tacticId);
                }

                @NonNull
                private String tacticNameKey(MitreTacticSummary m) {
                    return m.getTacticName().toLowerCase();
                }

                // onError posts nothing, so the dialog keeps whatever rows it had, while onFailure
                // below replaces them with an empty list.
                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onFailure(ApiError error) {
                    data.postValue(new ArrayList<>());
                }
            });
        }

        @NonNull
        private static String localizedLowerName(Context ctx, Pair<Stringifiable, Boolean> element) {
            // The sort key for blacklist rows, lowercased with the default locale.
            return element.first.getLocalizedString(ctx).toLowerCase(Locale.getDefault());
        }

        @Override
        void bind(FilterSetting<?> setting) {
            bindDynamicDropdown(setting, binding, activity, owner);
        }
    }

    /**
     * Shows one switch per enum option inside a single group control. Any change stores the full
     * new selection list in the setting.
     */
    static class GroupSwitchViewHolder extends FilterViewHolder {
        private final GroupedSwitchBinding binding;

        public GroupSwitchViewHolder(@NonNull GroupedSwitchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Each branch passes every option of one enum, the current selection and a callback that
         * stores the new list. A setting type that is not handled keeps only the title update.
         */
        public static void bindGroupSwitch(FilterSetting<?> filterSetting, GroupedSwitchBinding binding) {
            Context context = binding.getRoot().getContext();
            String title = filterSetting.getViewParams().getTitle().getLocalizedString(context);

            binding.groupedSwitch.setTitle(title);

            if (filterSetting instanceof FilterSetting.ModelCategoryFilterSetting) {
                FilterSetting.ModelCategoryFilterSetting categoryFilter = (FilterSetting.ModelCategoryFilterSetting)filterSetting;
                List<BreachModel.ModelCategory> categories = BreachModel.ModelCategory.allAsList();
                List<BreachModel.ModelCategory> value = categoryFilter.getValue();

                binding.groupedSwitch.setOptions(categories, value, newValue -> categoryFilter.setFilterValue(newValue));
            } else if (filterSetting instanceof ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting) {
                ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting categoryFilter = (ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting)filterSetting;
                List<IncidentEvent.IncidentCategory> categories = IncidentEvent.IncidentCategory.allAsList();
                List<IncidentEvent.IncidentCategory> value = categoryFilter.getValue();

                binding.groupedSwitch.setOptions(categories, value, newValue -> categoryFilter.setFilterValue(newValue));
            } else if (filterSetting instanceof ZensaVexFilterSettings.ZensaVexPriorityLevelFilterSetting) {
                ZensaVexFilterSettings.ZensaVexPriorityLevelFilterSetting priorityLevelFilter =
                        (ZensaVexFilterSettings.ZensaVexPriorityLevelFilterSetting)filterSetting;
                List<NocAlert.PriorityLevel> priorityLevels = NocAlert.PriorityLevel.allAsList();
                List<NocAlert.PriorityLevel> value = priorityLevelFilter.getValue();

                binding.groupedSwitch.setOptions(priorityLevels, value, newValue -> priorityLevelFilter.setFilterValue(newValue));
            }
        }

        @Override
        void bind(FilterSetting<?> setting) {
            bindGroupSwitch(setting, binding);
        }
    }

    /**
     * The listener is attached once at creation, so rebinding does not touch it, and the row holds
     * no per-item state.
     */
    static class ResetButtonViewHolder extends FilterViewHolder {

        public ResetButtonViewHolder(FilterResetItemBinding binding,
                                     @Nullable View.OnClickListener listener) {
            super(binding.getRoot());
            binding.btnReset.setOnClickListener(listener);
        }

        /**
         * This is not a filter and should not bind any kind of data.
         *
         * @param setting Does nothing, can be null, this is only an action button
         */
        @Override
        void bind(FilterSetting<?> setting) {
        }
    }

    /**
     * Shows a threat-score slider for the minimum threshold filter.
     */
    static class ThresholdViewHolder extends FilterViewHolder {
        private final FilterThresholdSeekbarBinding binding;
        private final LifecycleOwner owner;

        public ThresholdViewHolder(@NonNull FilterThresholdSeekbarBinding binding, LifecycleOwner owner) {
            super(binding.getRoot());
            this.binding = binding;
            this.owner = owner;
        }

        /**
         * Only ThreatMinimumThresholdFilter is handled; any other setting leaves the slider as it
         * was. Each call adds another score observer tied to the owner's lifecycle, and every
         * emitted score is written into the filter.
         */
        public static void bindThreshold(FilterSetting<?> filterSetting, FilterThresholdSeekbarBinding binding, LifecycleOwner owner) {
            Context ctx = binding.getRoot().getContext();

            if (filterSetting instanceof FilterSetting.ThreatMinimumThresholdFilter) {
                FilterSetting.ThreatMinimumThresholdFilter filter = (FilterSetting.ThreatMinimumThresholdFilter)filterSetting;
                binding.thresholdFilter.setThreatColorScheme(filter.getViewParams().getColorScheme());
                // The stored value is a Number, converted here to the float that the slider takes.
                binding.thresholdFilter.setThreatScore(filter.getValue().floatValue());
                binding.thresholdFilter.getThreatScore().addObserverWithLifecycle(owner, score -> {
                    filter.setFilterValue(score);
                });
                binding.thresholdFilter.setLabel(filter.getViewParams().getTitle().getLocalizedString(ctx));
            }
        }

        @Override
        void bind(FilterSetting<?> setting) {
            bindThreshold(setting, binding, owner);
        }
    }

    /**
     * Draws a reveal button over a container of nested setting rows. Those rows are built by hand
     * with the other holders' static bind methods and are not recycled by the RecyclerView.
     */
    static class HiddenSectionViewHolder extends FilterViewHolder {
        private final FilterHiddenSectionBinding binding;
        /**
         * Not final, because onBindViewHolder replaces it with the current list's header before
         * every bind.
         */
        private HiddenSettingsHeader header;
        private final LifecycleOwner owner;
        private final Activity activity;
        /**
         * While true, the next toggleExpanded shows the section and sets this to false; while
         * false, the next toggle hides the section and sets it back to true.
         */
        private boolean expanded = true;

        public HiddenSectionViewHolder(FilterHiddenSectionBinding binding,
                                       HiddenSettingsHeader hiddenHeader,
                                       LifecycleOwner owner,
                                       Activity activity)
        {
            super(binding.getRoot());
            this.activity = activity;
            this.owner = owner;
            this.binding = binding;
            this.header = hiddenHeader;
        }

        /**
         * Inflates the setting's binding into this row's root layout. It then gives the row full
         * width and a vertical margin of 4dp above and below, binds it with the matching static
         * method, and appends it to the collapsible section. Example: at a display density of
         * 2.75, 4dp becomes 11px.
         */
        private void addSettingView(FilterSetting<?> setting) {
            LinearLayout layout = binding.getRoot();
            // Converts the enum to its ID and back again, which yields the same constant that
            // getType() returned.
            FilterSettingViewParams.ViewType viewType = FilterSettingViewParams.ViewType.forViewTypeID(setting.getViewParams().getType().getViewTypeID());
            ViewBinding wrappedBinding = FilterSettingsAdapter.createBinding(layout, viewType);
            LinearLayout.LayoutParams layParams;

            layParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int verticalMarginInPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4f, layout.getResources().getDisplayMetrics())
            );
            layParams.setMargins(0, verticalMarginInPixels, 0, verticalMarginInPixels);
            wrappedBinding.getRoot().setLayoutParams(layParams);


            // Reset and hidden-section types have no branch here; createBinding inflates them, but
            // they are appended unbound.
            if (viewType == FilterSettingViewParams.ViewType.TYPE_THRESHOLD_SEEKBAR) {
                FilterThresholdSeekbarBinding typedBinding = (FilterThresholdSeekbarBinding)wrappedBinding;
                ThresholdViewHolder.bindThreshold(setting, typedBinding, owner);

            } else if (viewType == FilterSettingViewParams.ViewType.TYPE_DYNAMIC_DROPDOWN) {
                ExtendedDropdownFilterBinding typedBinding = (ExtendedDropdownFilterBinding)wrappedBinding;
                DynamicDropdownViewHolder.bindDynamicDropdown(setting, typedBinding, activity, owner);

            } else if (viewType == FilterSettingViewParams.ViewType.TYPE_DROPDOWN) {
                DropdownFilterBinding typedBinding = (DropdownFilterBinding)wrappedBinding;
                DropdownViewHolder.bindDropdown(setting, typedBinding);

            } else if (viewType == FilterSettingViewParams.ViewType.TYPE_SWITCH) {
                FilterSwitchBinding typedBinding = (FilterSwitchBinding)wrappedBinding;
                // Null bounds skip the grouped-block styling, so nested switches keep the layout's
                // default look.
                SwitchViewHolder.bindSwitch(setting, typedBinding, null, null);

            } else if (viewType == FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH) {
                GroupedSwitchBinding typedBinding = (GroupedSwitchBinding)wrappedBinding;
                GroupSwitchViewHolder.bindGroupSwitch(setting, typedBinding);
            }

            // Rows are appended in the order of the header's settings list.
            binding.collapsableSection.addView(wrappedBinding.getRoot());
        }

        /**
         * Swaps the chevron and button backgrounds and shows or hides the section, according to
         * the expanded flag.
         */
        private void toggleExpanded() {
            Resources resources = activity.getResources();

            if (expanded) {
                binding.chevronDown.setBackground(
                        ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_arrow_up_36,
                                null)
                );
                binding.chevronDown.setBackgroundResource(R.drawable.ic_arrow_up_36);

                binding.buttonReveal.setBackground(
                        ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.option_dropdown_cell_rounded_top,
                                null)
                );

                // Make the layout visible
                binding.collapsableSection.setVisibility(View.VISIBLE);
                // Visibility and height change together: INVISIBLE alone would still reserve
                // space, so the height is set to 0 to collapse and back to WRAP_CONTENT to expand.
                binding.collapsableSection.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                expanded = false;

            } else {
                // set the new image based on the current state
                binding.chevronDown.setBackground(
                        ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_arrow_down_36,
                                null)
                );

                // set the new background based on the current state
                binding.buttonReveal.setBackground(
                        ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.option_dropdown_cell,
                                null)
                );

                // Make the layout invisible
                binding.collapsableSection.setVisibility(View.INVISIBLE);
                // A height of 0 collapses the section while its child views stay attached.
                binding.collapsableSection.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));

                expanded = true;
            }
        }

        /**
         * Clears and rebuilds every nested row on each bind, so a recycled holder does not pile up
         * duplicates. The expanded flag and the section's visibility are left unchanged by a
         * rebind.
         */
        @Override
        void bind(FilterSetting<?> setting) {
            binding.collapsableSection.removeAllViews();
            // Each rebuild runs the nested binds again, so nested dynamic dropdowns reload their
            // data and register new observers.
            header.getSettings().forEach(
                    (FilterSetting<?> filtering) -> addSettingView(filtering)
            );

            // Bind the click event handler to the reveal button
            binding.buttonReveal.setOnClickListener(v -> onHeaderClick(v));
        }

        /**
         * Toggles the section's expanded state; the clicked view itself is not used.
         */
        private void onHeaderClick(View v) {
            toggleExpanded();
        }
    }
}
