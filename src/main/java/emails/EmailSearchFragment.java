/*
 * Shows the email search filters as a list of filter rows, with an optional show more/less toggle,
 * and a search button that saves recent searches and opens the email list. Data comes from an
 * EmailFilterViewModel shared per activity. Its filter query values and its showing-more flag are
 * both observed, and each change rebuilds the list through updateList, which sorts by display
 * order and hides filters past order 7 unless expanded or already set. Tapping a row hands its
 * query value to the EmailFilterEditor presenter, and the cancel control unsets the value.
 * onCreate must assign the view model before onCreateView runs, because setupList and the button
 * handler read it.
 */
package emails;

import ui.UpdateSource;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.R;
import app.databinding.AgeShowMoreLessItemBinding;
import app.databinding.FragmentEmailsSearchBinding;
import app.databinding.ListItemAgeFilterSearchQueryValBinding;
import app.demo.DemoError;
import app.emails.viewmodel.EmailFilterViewModel;
import app.suggest.DiffCallbacks;
import threading.MainThread;
import app.ui.fragments.BaseUpdatableFragment;
import data.fetch.DataSource;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import errors.ApiError;
import callbacks.ResultCallback;
import errors.HttpError;
import ui.FilterCategory;
import ui.SpacingItemDecoration;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class EmailSearchFragment extends BaseUpdatableFragment {
    private EmailFilterEditor presenter;
    private FragmentEmailsSearchBinding binding;
    /**
     * Registers two row types: filter snapshots and the ShowMoreItem toggle. Because the binders
     * are inner classes, they read the fragment's presenter, debounce fields and view model
     * directly.
     */
    private MultiTypeAdapter<Object> adapter = new MultiTypeAdapter.Builder<>().setAnimateChanges(true).registerBinding(EmailAPIFilterQueryValue.ValueSnapshot.class, ListItemAgeFilterSearchQueryValBinding.class, new ViewBinder<ListItemAgeFilterSearchQueryValBinding, EmailAPIFilterQueryValue.ValueSnapshot>() {


        // The debounce fields belong to the fragment, so all non-flag rows share one timer.
        // Example with the 500 ms window: a tap at 1000 is accepted, a tap at 1300 is dropped
        // because 300 < 500, and a tap at 1600 is accepted because 600 >= 500.
        private void onFilterClick(EmailAPIFilterQueryValue.ValueSnapshot filter, View v) {
            // Debounce taps on non-flag filters.
            if (!filter.getFilterDefinition().getType().equals(EmailAPIFilter.Type.FLAG)) {
                if (System.currentTimeMillis() - lastClickTime < clickDebounceMs) {
                    // A dropped tap leaves lastClickTime unchanged, so the window is measured from
                    // the last accepted tap, not from the most recent one.
                    return;
                }

                lastClickTime = System.currentTimeMillis();
            }

            // Flag filters skip the debounce and do not move lastClickTime.
            presenter.editFilter(filter.getQueryValue(), true);
        }

        @Override
        public void bind(@NonNull ListItemAgeFilterSearchQueryValBinding binding, @Nullable EmailAPIFilterQueryValue.ValueSnapshot filter) {
            if (filter == null) {
                return;
            }

            EmailAPIFilter filterDef = filter.getFilterDefinition();
            binding.getRoot().setLabel(Stringifiable.fromString(filterDef.getSimpleLabel()));
            binding.getRoot().setActive(filter.isValueSet());
            binding.getRoot().setValue(filter.getUserVisibleValue());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // View tooltips exist only from API 26 (O), so older devices get no tooltip.
                binding.getRoot().setTooltipText(filter.getFilterDefinition().getBreadcrumbedUserLabel());
            }

            if (filter.getFilterDefinition().getType().equals(EmailAPIFilter.Type.FLAG)) {
                binding.getRoot().setFlagType(true);
            } else {
                binding.getRoot().setFlagType(false);
            }

            // Listeners are set on every bind, so a recycled row always acts on the snapshot it
            // currently shows.
            binding.getRoot().setOnClickCancelListener(v -> {
                clearFilterValue(filter, v);
            });

            binding.getRoot().setOnClickListener(v -> {
                onFilterClick(filter, v);
            });
        }

        // Clears the value on the live query value, not on the snapshot. Any list refresh then
        // comes from the view model's observers, not from this method.
        private static void clearFilterValue(EmailAPIFilterQueryValue.ValueSnapshot filter, View v) {
            filter.getQueryValue().unsetValue();
        }
    }).registerBinding(ShowMoreItem.class, AgeShowMoreLessItemBinding.class, new ViewBinder<AgeShowMoreLessItemBinding, ShowMoreItem>() {
        @Override
        public void bind(@NonNull AgeShowMoreLessItemBinding binding, @Nullable ShowMoreItem item) {
            if (item == null) {
                return;
            }

            // Here expanded means "tapping will expand". updateList creates it as true when the
            // list is collapsed, so the row shows the show-more text.
            if (item.expanded) {
                binding.showMoreLessText.setText(R.string.age_filter_show_more);
                binding.showMoreLessText.setTextColor(requireContext().getColor(R.color.buttonPrimaryColor));

            } else {
                binding.showMoreLessText.setText(R.string.age_filter_show_less);
                binding.showMoreLessText.setTextColor(requireContext().getColor(R.color.primaryTextOnDark));
            }

            binding.getRoot().setOnClickListener(v -> {
                toggleExpanded(item, v);
            });
        }

        private void toggleExpanded(ShowMoreItem item, View v) {
            // The item's flag is always the opposite of the current showing-more state, so each
            // tap toggles it, and the showing-more observer then rebuilds the list.
            emailFilterViewModel.setShowingMoreColumns(item.expanded);
        }
    }).build();
    private EmailFilterViewModel emailFilterViewModel;


    /**
     * Boxed twin of displayOrderValue, used to map the Optional from max() to a Double.
     */
    private static Double displayOrderBoxed(EmailAPIFilterQueryValue i) {
        return i.getFilterDefinition().getDisplayOrder();
    }

    /**
     * Rebuilds the adapter contents from the given map and the current showing-more flag.
     */
    @AnyThread
    private void updateList(Map<String, EmailAPIFilterQueryValue> cols) {
        double highest = 0.0;
        boolean isShowMore = emailFilterViewModel.getShowingMoreColumns().getValue();
        if (cols != null) {
            // Finds the largest display order among all filters, hidden ones included. This
            // decides whether a toggle row is needed; for example, orders 1 to 9 give 9. A null
            // map leaves it at 0.
            highest = cols.values().stream().max(Comparator.comparingDouble(EmailSearchFragment::displayOrderValue)).
                    map(EmailSearchFragment::displayOrderBoxed).orElse(0.0);
        }

        // It stays null when cols is null, and highest is then 0.0, so no toggle is added and null
        // reaches setItems.
        List<Object> items = null;

        if (cols != null) {
            // Sorting by ascending display order happens before filtering, so visible rows keep
            // that order.
            items = new ArrayList<>(cols.values().stream().sorted(new Comparator<EmailAPIFilterQueryValue>() {
                @Override
                public int compare(EmailAPIFilterQueryValue entry1, EmailAPIFilterQueryValue entry2) {
                    return Double.compare(entry1.getFilterDefinition().getDisplayOrder(), entry2.getFilterDefinition().getDisplayOrder());
                }
            }).filter(i -> isVisibleFilter(isShowMore, i)).map(EmailAPIFilterQueryValue::snapshotValue).collect(Collectors.toList()));
        }

        // A show more/less toggle is only needed when some filters can be hidden.
        if (highest > 7.0) {
            if (isShowMore) {
                // The toggle is always last. When expanded it carries false, so tapping collapses
                // the list.
                items.add(new ShowMoreItem(false));
            } else {
                items.add(new ShowMoreItem(true));
            }
        }

        adapter.setItems(items);

    }

    // Filters past display order 7 stay hidden unless expanded or already set.
    private static boolean isVisibleFilter(boolean isShowMore, EmailAPIFilterQueryValue i) {
        // Example: with the list collapsed, a filter at order 9 shows only if it already has a
        // value, and one at order 7 always shows.
        return isShowMore || i.getFilterDefinition().getDisplayOrder() <= 7.0 || i.isValueSet();
    }


    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static EmailSearchFragment newInstance() {
        EmailSearchFragment fragment = new EmailSearchFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public EmailSearchFragment() {
        // The presenter is bound to this fragment instance from construction.
        presenter = new EmailFilterEditor(this);
    }

    /**
     * Called from both onCreate and onViewCreated, but the flag makes the load start once per
     * instance. With no context it returns before setting the flag, so a later call can retry.
     */
    private void loadFiltersOnce() {
        if (getContext() == null) {
            return;
        }

        if (!initialized) {
            // Errors go through postFetchError, so the dialog is shown from the main thread.
            emailFilterViewModel.loadFiltersAsync(requireContext(), this::postFetchError);
            initialized = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so other fragments in the same activity share these filter
        // values.
        emailFilterViewModel = EmailFilterViewModel.getInstance(requireActivity());

        loadFiltersOnce();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The binding must exist before setupList and setupButtons, which both use it.
        this.binding = FragmentEmailsSearchBinding.inflate(inflater, container, false);

        setupList();

        setupButtons();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadFiltersOnce();
    }

    /**
     * Returns a result that completes with null once the request ends, whether it succeeded or
     * failed. With no context it completes at once and nothing is requested.
     */
    public PendingResult<Void> refreshFilters() {
        Context context = getContext();

        ImmediateResult<Void> res = new ImmediateResult<>();

        if (context == null) {
            res.setResult(null);
            return res;
        }

        emailFilterViewModel.requestFilters(requireContext()).addListener(new ResultCallback<DataSource.DataResult<List<EmailAPIFilter>>>() {
            @Override
            public void onError(@NotNull ApiError error) {
                res.setResult(null);
                // On failure the result is completed first, then the error dialog is shown.
                EmailSearchFragment.this.showFetchError(error);

            }

            @Override
            public void onSuccess(DataSource.DataResult<List<EmailAPIFilter>> value) {
                res.setResult(null);
            }
        });

        return res;
    }

    protected void showFetchError(ApiError e) {
        // Demo errors are never shown to the user.
        if (e instanceof DemoError) {
            return;
        }

        FragmentActivity activity = getActivity();

        // Without an attached activity there is nowhere to show the dialog, so the error is
        // dropped.
        if (activity == null) {
            return;
        }

        // 302 and 404 responses add the email version hint to the message.
        boolean isOldVersion = e instanceof HttpError && (((HttpError) e).statusCode == 302 || ((HttpError) e).statusCode == 404);


        // Example: a 404 gives the info text followed by ".\n" and the version hint; a 500 gives
        // the info text alone.
        AlertUtils.showErrorDialogSimple(activity, getString(R.string.error_fetch_email_api_filters_title), getString(R.string.error_fetch_email_api_filters_info) + (isOldVersion ? ".\n" + getString(R.string.error_email_version) : ""));
    }

    private void onFetchError(ApiError e) {
        showFetchError(e);
    }

    /**
     * The load callback does not show the dialog itself. It hands the error to MainThread.post.
     */
    private void postFetchError(ApiError e) {
        // Android dialogs must be created on the main thread, so this error is re-dispatched
        // there.
        MainThread.post(() -> onFetchError(e));
    }

    /**
     * Registered as the observer of the showing-more flag. The Boolean it receives is ignored; it
     * re-reads the current values through refreshList.
     */
    private void onLoadingChanged(Boolean isLoading) {
        refreshList();
    }

    /**
     * Unboxed key for the comparator in updateList's max.
     */
    private static double displayOrderValue(EmailAPIFilterQueryValue i) {
        return i.getFilterDefinition().getDisplayOrder();
    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public void clearFilter() {

    }

    @Override
    protected void applyUpdate(UpdateSource filterCategory, FilterCategory... categories) {

    }

    private void setupButtons() {
        binding.ageSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recent searches are saved before navigating, even when the activity is not a
                // MainActivity and no navigation follows.
                emailFilterViewModel.saveRecentSearches();

                FragmentActivity activity = getActivity();

                if (activity instanceof MainActivity) {
                    EmailsListFragment emailListFragment = EmailsListFragment.newInstance();
                    // The list fragment is told to skip postponing before it is shown with
                    // animation.
                    emailListFragment.setSkipPostpone(true);
                    ((MainActivity) activity).navigateToFragmentAnimated(emailListFragment, true);
                }
            }
        });
    }

    @AnyThread
    private void refreshList() {
        updateList(emailFilterViewModel.getFilterQueryValues().getValue());
    }

    private void setupList() {
        binding.searchByList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.searchByList.setAdapter(adapter);
        binding.searchByList.addItemDecoration(new SpacingItemDecoration());


        // Observation is tied to the view lifecycle owner, so it follows this fragment's view and
        // not the fragment itself.
        emailFilterViewModel.getFilterQueryValues().sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), new Observer<Map<String, EmailAPIFilterQueryValue>>() {
            @Override
            public void onChanged(Map<String, EmailAPIFilterQueryValue> cols) {
                updateList(cols);
            }
        });

        emailFilterViewModel.getShowingMoreColumns().addObserverWithLifecycle(getViewLifecycleOwner(), this::onLoadingChanged);

    }



    /**
     * A single toggle row. areItemsTheSame is always true, so any two instances count as the same
     * row and only the expanded flag marks a content change.
     */
    public static class ShowMoreItem implements  DiffCallbacks<ShowMoreItem> {
        private boolean expanded;

        public ShowMoreItem(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ShowMoreItem oldItem, @NonNull ShowMoreItem newItem) {
            return oldItem.expanded == newItem.expanded;
        }

        @Override
        public boolean areItemsTheSame(@NonNull ShowMoreItem oldItem, @NonNull ShowMoreItem newItem) {
            return true;
        }
    }

    /**
     * Time of the last accepted non-flag tap, in epoch milliseconds, shared by every filter row.
     */
    private long lastClickTime = 0;
    private long clickDebounceMs = 500;

    /**
     * Set only after a load has started; see loadFiltersOnce.
     */
    private boolean initialized = false;

}
