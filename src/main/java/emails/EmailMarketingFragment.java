/*
 * Shows the unlicensed emails screen with the register-interest button hidden and the disabled
 * prompt text; filter, search and refresh callbacks do nothing.
 */
package emails;

import ui.UpdateSource;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;

import app.databinding.FragmentEmailsUnlicencedBinding;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

public class EmailMarketingFragment extends NavbarFragment {
    private FragmentEmailsUnlicencedBinding binding;

    /**
     * Uses an empty argument bundle, and nothing reads from it.
     */
    public static EmailMarketingFragment newInstance() {
        EmailMarketingFragment f = new EmailMarketingFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is held only from view creation until onDestroyView, which clears it so that
        // no reference to the view remains.
        binding = FragmentEmailsUnlicencedBinding.inflate(inflater, container, false);
        binding.registerInterestButton.setVisibility(View.GONE);

        binding.actionText.setText(R.string.emails_unlicenced_prompt_disabled);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected void applyUpdate(UpdateSource filterCategory, FilterCategory... filterItems) {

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
        return false;
    }

    /**
     * Reports itself as a top-level page, even though shouldShowNavbar and isSelectable both
     * return false.
     */
    public boolean isTopLevelPage() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getName() {
        return "email_marketing_page";
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_emails;
    }
}
