/*
 * Shows one email's details as swipeable pages, one page per recipient address, and keeps the
 * shared view model's search text on the recipient that is on screen. The email comes from a view
 * model keyed by the GROUP_ID argument, and setupPager passes it to the inner adapter once
 * directly and again on each later change. Page selection works in both directions: swiping
 * updates pageIndex and the search text, and the view model's search trigger moves to the page
 * whose address matches. Toolbar, filter and contextual-action queries are passed on to the
 * fragment on the current page.
 */
package emails;

import ui.UpdateSource;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.utilities.oberservableData.ObservableDataObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.databinding.PagerFragmentBinding;

import app.emails.viewmodel.EmailDetailViewModel;

import ui.FilterCategory;

import app.logging.Logger;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

public class EmailDetailsPagerFragment extends NavbarFragment {
    private PagerFragmentBinding binding;
    private EmailDetailViewModel viewModel;
    private ViewPager viewPager;
    private RecipientPagerAdapter pagerAdapter;
    /**
     * Page to show: taken from the PAGE_INDEX argument, replaced by a saved value when there is
     * one, updated on every swipe, and written out in onSaveInstanceState.
     */
    private int pageIndex = 0;
    /**
     * Adapter state saved with the fragment; setupPager applies it to the new adapter before any
     * email is set.
     */
    private @Nullable
    Parcelable pagerState;
    FiltersManager filtersManager;

    /**
     * Order matters here: the adapter gets its restored state and recipients before it is
     * attached, and the page is selected only after the adapter is attached.
     */
    private void setupPager() {
        String.valueOf(getRecipientAddresses().size());
        pagerAdapter = new RecipientPagerAdapter(getChildFragmentManager());
        if (pagerState != null) {
            // Brings back the saved email id and address list so that getCount matches the pages
            // being restored.
            pagerAdapter.restoreState(pagerState, null);
        }

        // Observe changes to the email
        viewModel.getEmailInfoLiveData().addObserverWithLifecycle(getViewLifecycleOwner(), new ObservableDataObserver<EmailInfo>() {

            @Override
            public void onChanged(EmailInfo email) {
                // When isActive() is false, or the email is null, the current pages stay as they
                // are.
                if (!isActive() || email == null) return;
                pagerAdapter.setEmail(email, email.getRecipients());
            }
        });

        // Assign email if already present
        EmailInfo initialEmail = viewModel.getEmailInfoLiveData().getValue();
        if (initialEmail != null) {
            pagerAdapter.setEmail(initialEmail, initialEmail.getRecipients());
        }
        // Set up ViewPager
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        // Initial setup
        selectPage(pageIndex);

        // The search text is the address of the recipient at pageIndex, or null when the index is
        // past the list; with two recipients and pageIndex 2, for example, it is cleared.
        List<? extends EmailRecipientInfo> recipients = viewModel.getEmailInfoLiveData().getValue() == null
                ? new ArrayList<>()
                : viewModel.getEmailInfoLiveData().getValue().getRecipients();
        if (pageIndex < recipients.size()) {
            viewModel.setSearchText(recipients.get(pageIndex).getToAddress());
        } else
            viewModel.setSearchText(null);

        binding.floatingTabIndicatorContainer.getRoot();
        binding.floatingTabIndicatorContainer.pagerIndicator.setupWithViewPager(viewPager);

        // Track the selected recipient when the page changes
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that onSaveInstanceState keeps the page the user swiped to.
                pageIndex = position;
                List<? extends EmailRecipientInfo> recipients = viewModel.getEmailInfoLiveData().getValue() == null
                        ? new ArrayList<>()
                        : viewModel.getEmailInfoLiveData().getValue().getRecipients();
                if (position < recipients.size())
                    viewModel.setSearchText(recipients.get(position).getToAddress());
                else
                    viewModel.setSearchText(null);
                // The page change changes which child answers toolbar and action queries, so the
                // activity menu and navbar are refreshed.
                notifyMainActivity();
                requireActivity().invalidateOptionsMenu();
                FragmentActivity activity = requireActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshNavbarSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Instantiate current item
        if (pagerAdapter.getCount() > 0 && pageIndex < pagerAdapter.getCount())
            pagerAdapter.instantiateItem(viewPager, pageIndex);

        notifyMainActivity();
        // Update navbar
        requireActivity().invalidateOptionsMenu();
        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshNavbarSelection();
        }

    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * GROUP_ID selects the view model, PAGE_INDEX sets the first page, and the suppress flag is
     * passed on to every recipient page.
     */
    public static EmailDetailsPagerFragment newInstance(String emailId, float threatScore, int index,  boolean suppressInvestigateLink) {
        Bundle args = new Bundle();
        args.putString("GROUP_ID", emailId);
        args.putInt("PAGE_INDEX", index);
        args.putFloat("GROUP_THREAT", threatScore);
        args.putBoolean("suppressInvestigateCampaignLink", suppressInvestigateLink);
        EmailDetailsPagerFragment fragment = new EmailDetailsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectorHolder.getInjector().inject(this);
        // Index from the arguments first; a saved index read by restorePageState below replaces
        // it.
        pageIndex = requireArguments().getInt("PAGE_INDEX");
        setHasOptionsMenu(true);
        restorePageState(savedInstanceState);
        // Loads full details unless the view model already holds an EmailDetailedInfo, so a plain
        // EmailInfo still causes a load.
        viewModel = EmailDetailViewModel.create(requireActivity(), requireArguments().getString("GROUP_ID"));
        if (viewModel.getEmailInfoLiveData().getValue() == null || !(viewModel.getEmailInfoLiveData().getValue() instanceof EmailDetailedInfo))
            viewModel.loadEmailInfo();
    }

    @Override
    public void applyUpdate(UpdateSource filterCategory, FilterCategory... filterItems) {
        // Filters go only to the visible recipient page; before the view exists there is no
        // adapter, and the update is dropped.
        if (pagerAdapter == null) return;
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment instanceof  NavbarFragment) {
            ((NavbarFragment) currentFragment).filterBy(filterItems);
        }
    }

    @Override
    public @NotNull List<ContextualAction> getContextualActions() {
        List<ContextualAction> result = new ArrayList<ContextualAction>();
        // Returns an empty list before the pager is set up, or when the current page is not a
        // NavbarFragment.
        if (pagerAdapter == null) return result;
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment instanceof  NavbarFragment) {
            result.addAll(((NavbarFragment) currentFragment).getContextualActions());
        }
        return result;
    }

    @Override
    public int getToolbarColor() {
        // Uses this fragment's own color when no child page is available.
        Fragment currentFragment = pagerAdapter == null ? null : pagerAdapter.getCurrentFragment();
        if (currentFragment instanceof  NavbarFragment) {
            return ((NavbarFragment) currentFragment).getToolbarColor();
        }
        return super.getToolbarColor();
    }

    @Override
    @Nullable
    public Drawable getToolbarIcon(Toolbar toolbar) {
        Fragment currentFragment = pagerAdapter == null ? null : pagerAdapter.getCurrentFragment();
        if (currentFragment instanceof  NavbarFragment) {
            return ((NavbarFragment) currentFragment).getToolbarIcon(toolbar);
        }
        return super.getToolbarIcon(toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PagerFragmentBinding.inflate(inflater, container, false);
        viewPager = binding.pager;
        unbinder = ButterKnife.bind(this, binding.getRoot());
        // Addresses sent by the search trigger move the pager to the matching recipient.
        viewModel.getSearchTrigger().addObserverWithLifecycle(getViewLifecycleOwner(), this::onAddressSelected);
        // Reads the saved page index and pager state again from this bundle before setupPager uses
        // them.
        restorePageState(savedInstanceState);
        setupPager();

        return binding.getRoot();
    }

    @Override
    public void clearFilter() { }

    @Override
    public void onQueryTextChange(String query) {
    }

    public void onRefresh() {

    }

    public boolean hasSearch() {
        return false;
    }


    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public boolean showsUpButton() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getName() {
        return "EMAIL_DETAILS_PAGER";
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_email_details;
    }

    /**
     * Returns an empty list until the email has loaded, so callers need no null check.
     */
    public @NotNull List<? extends EmailRecipientInfo> getRecipients() {
        EmailInfo emailInfo = viewModel.getEmailInfoLiveData().getValue();
        if (emailInfo == null) return new ArrayList<>();
        return emailInfo.getRecipients();
    }

    public @NotNull List<String> getRecipientAddresses() {
        return getRecipients()
                .stream()
                .map(EmailRecipientInfo::getToAddress)
                .collect(Collectors.toList());
    }

    /**
     * Reads only the keys written by onSaveInstanceState; a missing key leaves the current value
     * unchanged.
     */
    private void restorePageState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PAGE_INDEX")) {
                pageIndex = savedInstanceState.getInt("PAGE_INDEX");
            }
            if (savedInstanceState.containsKey("PAGER_STATE")) {
                pagerState = savedInstanceState.getParcelable("PAGER_STATE");
            }
        }
    }

    /**
     * The page count and the content of each page come from recipientAddresses, which survives
     * state saving; the email object is fetched again from the view model.
     */
    private class RecipientPagerAdapter extends FragmentStatePagerAdapter {
        private final String superStateKey = "superState";
        private final String emailIdKey = "emailID";
        private final String recipientAddressesKey = "recipientAddresses";
        String emailId = "";
        List<String> recipientAddresses = new ArrayList<>();

        /**
         * Not saved: after restoreState it is read again from the view model and may be null, and
         * in that case getItem uses a threat score of 0.
         */
        transient EmailInfo email = null;
        transient List<? extends EmailRecipientInfo> recipients = new ArrayList<>();

        public RecipientPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            // Returns null when there are no recipients, so callers use their own defaults.
            if (getCount() < 1) return null;
            return getFragmentAt(viewPager.getCurrentItem());
        }

        /**
         * Must run on the main thread because it changes views; the page indicator is shown only
         * for two or more recipients, so with one recipient it is GONE.
         */
        public void setEmail(EmailInfo email, List<? extends EmailRecipientInfo> recipients) {
            MainThread.assertMainThread();
            this.recipients = recipients;
            this.emailId = email.getId();
            this.email = email;
            this.recipientAddresses = recipients.stream().map(EmailRecipientInfo::getToAddress).collect(Collectors.toList());
            int visibility = recipients.size() > 1 ? View.VISIBLE : View.GONE;
            binding.floatingTabIndicatorContainer.pagerIndicator.setVisibility(visibility);
            // Makes the pager read getCount again after the address list has been replaced.
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            float threatScore = email == null ? 0f : email.getSolririaThreatScore();
            return EmailRecipientDetailsFragment.newInstance(
                    emailId,
                    threatScore,
                    recipientAddresses.get(position),
                    requireArguments().getBoolean("suppressInvestigateCampaignLink")
            );
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            // A null state holds nothing for this adapter to read, so only the base class handles
            // it.
            if (state == null) {
                super.restoreState(state, loader);
                return;
            }
            Bundle bundle = (Bundle) state;
            emailId = bundle.getString(emailIdKey);
            if (viewModel != null)
                email = viewModel.getEmailInfoLiveData().getValue();
            recipientAddresses = new ArrayList<>(Arrays.asList(bundle.getStringArray(recipientAddressesKey)));
            Parcelable superState = bundle.getParcelable(superStateKey);
            // A failure while restoring page fragments is logged, not thrown, and the restored
            // email id and addresses are kept.
            try {
                super.restoreState(superState, loader);
            } catch (Exception ex) {
                Logger.wtf(ex);
            }
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            Bundle bundle = new Bundle();
            // Wraps the base fragment state together with the email id and addresses, in the
            // layout that restoreState reads.
            bundle.putParcelable(superStateKey, super.saveState());
            bundle.putString(emailIdKey, emailId);
            bundle.putStringArray(recipientAddressesKey, recipientAddresses.toArray(new String[0]));
            return bundle;
        }

        @Override
        public int getCount() {
            return recipientAddresses.size();
        }

        /**
         * Returns the fragment already created for index, or creates one through getItem.
         */
        public Fragment getFragmentAt(int index) {
            return (Fragment) instantiateItem(viewPager, index);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PAGE_INDEX", pageIndex);
        // Pager state is saved only after setupPager has created the adapter.
        if (pagerAdapter != null) {
            outState.putParcelable("PAGER_STATE", pagerAdapter.saveState());
        }
    }

    /**
     * Selects the first page whose address equals the given one; an unknown or null address leaves
     * the page unchanged.
     */
    public void onAddressSelected(String address) {
        MainThread.assertMainThread();
        List<String> addresses = getRecipientAddresses();
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).equals(address)) {
                selectPage(i);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
