/*
 * Builds the list adapter that shows email summaries as swipeable rows, with a hold action on the
 * right swipe menu and a release action on the left. createAdapter makes one cell binder and one
 * recycled view pool, and every row this adapter binds shares them through the lambda that
 * forwards to bindEmailItem. bindEmailItem runs on each bind. It resets a swipe menu left open by
 * a different email, sets up both menus only when data is non-null, and allows swiping only for
 * inbound mail. It then hands the cell content to the shared binder and installs the open-on-tap
 * listener, whose shared-element name it also sets.
 */
package emails;

import android.content.Context;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EmailListCellSwipeBinding;
import app.icons.IconDrawables;
import app.ui.binding.EmailCellBinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import org.jetbrains.annotations.NotNull;

import javax.inject.Provider;

public class EmailAdapterFactory {
    /**
     * The unchecked cast lets the lambda fit registerBinding's generic parameter. The three
     * providers are only read later, at bind and click time, so the context and activity are
     * looked up fresh for each row and tap. A null filterMessage means no header. Otherwise the
     * header pairs the filter message with a fixed swipe help string. The footer is always
     * enabled.
     */
    @SuppressWarnings("unchecked")
    public static MultiTypeAdapter<Object> createAdapter(
            final @NotNull Provider<Context> contextProvider,
            final @NotNull Provider<FragmentActivity> activityProvider,
            final @NotNull Provider<Boolean> isActiveProvider,
            final Runnable runnable,
            final @Nullable Stringifiable filterMessage,
            final boolean fromSearch
    ) {
        // These are created once per adapter and captured by the lambda, so all rows bound by this
        // adapter reuse the same binder and the same pool.
        EmailCellBinder emailListBinder = new EmailCellBinder();
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        return new MultiTypeAdapter.Builder<Object>()
                .registerBinding(
                        EmailSummaryInfo.class,
                        EmailListCellSwipeBinding.class,
                        (ViewBinder<EmailListCellSwipeBinding, EmailSummaryInfo>) (binding, data) -> bindEmailItem(pool, contextProvider, activityProvider, isActiveProvider, runnable, emailListBinder, fromSearch, binding, data)
                )
                .setHeader(
                        filterMessage == null
                                ? null
                                : new BaseListAdapter.TwoPartText(
                                filterMessage
                                , Stringifiable.fromResource(R.string.empty_generic_filters_swipe_help_text)
                        )
                )
                .setFooterEnabled(true)
                .build();
    }

    /**
     * Data may be null. In that case neither swipe menu is touched, the cell binder still receives
     * null, and the transition name is cleared. The row tag is only ever set from a non-null
     * email, so it records which email the swipe state belongs to.
     */
    private static void bindEmailItem(final RecyclerView.RecycledViewPool pool,
                                      final Provider<Context> contextProvider,
                                      final Provider<FragmentActivity> activityProvider,
                                      final Provider<Boolean> isActiveProvider,
                                      final Runnable runnable, final EmailCellBinder emailListBinder,
                                      final boolean fromSearch,
                                      final EmailListCellSwipeBinding binding, final EmailSummaryInfo data) {

        // The cell's flag views come from the adapter-wide pool instead of a pool per cell.
        binding.emailCell.setFlagsSharedRecycledViewPool(pool);

        // Reset swipe content of view if it's getting bound to a new email
        if (data != null && !data.getId().equals(binding.emailCell.getTag(R.id.age_bound_email_tag_id))) {
            // The tag still holds the id from the previous bind, or nothing on a first bind.
            // Example: a row shows email A with its right menu open and is recycled for email B. A
            // is not B, so the menu is reset. Rebinding the same email A keeps the open menu.
            binding.getRoot().resetMenuState();
        }

        if (data != null) {
            // Tag with id to identify holder when swiped
            binding.emailCell.setTag(R.id.age_bound_email_tag_id, data.getId());

            // Swipe right menu
            binding.menuRight.swipeCellRightContainer.setBackground(contextProvider.get().getDrawable(R.drawable.bg_swipe_red_ripple));
            // The right action is labelled with the hold string in black, and its icon is a font
            // glyph drawn 32 by 32 in the same color.
            binding.menuRight.swipeCellRightBtn.setLabelAndColorResource(R.string.age_action_hold_email, R.color.black);
            binding.menuRight.swipeCellRightBtn.setTextResource(R.string.fa_pause_circle, 32, 32, contextProvider.get().getColor(R.color.black), IconDrawables.getTypeface(contextProvider.get(), "fonts/fontawesome_5_pro_solid.otf"));
            // A new listener is made on every bind, so a click always acts on the email and
            // binding current at that bind.
            binding.menuRight.swipeCellRightBtn.setOnClickListener(new HoldClickListener(activityProvider, binding, data, isActiveProvider, runnable));

            // Swipe menus can only be enabled on inbound emails
            binding.menuLeft.getRoot().setVisibility(data.getDirection().equals(EmailInfo.Direction.INBOUND) ? View.VISIBLE : View.GONE);
            // The same inbound test drives the visibility of both menus and whether swiping is
            // enabled. Any other direction hides both menus and turns swiping off.
            binding.menuRight.getRoot().setVisibility(data.getDirection().equals(EmailInfo.Direction.INBOUND) ? View.VISIBLE : View.GONE);
            binding.getRoot().setSwipeEnable(data.getDirection().equals(EmailInfo.Direction.INBOUND));

            // Swipe left menu
            binding.menuLeft.swipeCellLeftContainer.setBackground(contextProvider.get().getDrawable(R.drawable.bg_swipe_green_ripple));
            binding.menuLeft.swipeCellLeftBtn.setLabelAndColorResource(R.string.age_action_release_email, R.color.black);

            // The 32dp icon size is converted through the current context and truncated by the int
            // cast, giving the same width and height.
            binding.menuLeft.swipeCellLeftBtn.setImage(
                    R.drawable.circle_envelope_solid,
                    new Size(
                            (int) ThemeColorUtils.dpToPixels(contextProvider.get(), 32f),
                            (int) ThemeColorUtils.dpToPixels(contextProvider.get(), 32f)
                    )
            );

            binding.menuLeft.swipeCellLeftBtn.setOnClickListener(new ReleaseClickListener(activityProvider, binding, data, isActiveProvider, runnable));
        }

        // The cell content is bound after the swipe menus are configured, and it is bound even
        // when data is null.
        emailListBinder.bind(binding.emailCell, data);

        // The threat indicator's text view is the element shared with the detail screen when it
        // opens.
        View circleView = binding.emailCell.getThreatIndicatorView().getTextView();

        // This name has to match the one EmailOpenClickListener adds to the transaction. Example:
        // id "42" gives "email_icon_transition42". Setting null on an empty row keeps a recycled
        // view from keeping an old email's name.
        circleView.setTransitionName(
                data == null ? null : "email_icon_transition" + data.getId()
        );

        // The open listener is installed on every bind, including when data is null.
        binding.emailCell.setOnClickListener(new EmailOpenClickListener(activityProvider, data, fromSearch, circleView, contextProvider));
    }
}
