package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.MoreActionsMenuPopupBinding;
import app.databinding.PopupMoreActionsItemBinding;

import com.zallenia.zallenia.ui.adapters.BaseListAdapter;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ValueHolder;

import java.util.List;
import java.util.function.Function;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

/**
 * A class for all Helper gestures that need to show a Menu Popup
 */
public class PopupMenuHelper {

    /**
     * Dim the view, and make it blacker
     * @param view      The View to darken
     * @param amount    The opacity to darken the View to
     */
    public static void dimView(@NonNull View view, float amount){
        // The bounds come from the view's size at call time. For example, amount 0.5 gives alpha
        // 127 because the cast truncates 127.5.
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, view.getWidth(), view.getHeight());
        dim.setAlpha((int) (255 * amount));
        view.getOverlay().add(dim);
    }

    /**
     * Undim the view
     * @param view      The View to undim
     */
    public static void undimView(@NonNull View view){
        // This clears every overlay drawable on the view, not only the dim added by dimView.
        view.getOverlay().clear();
    }

    /**
     * Pulse the view. Set the view to pressed and straight back to unpressed
     * @param view      View to pulse
     */
    private static void pulsePressed(View view) {
        view.setPressed(true);
        view.setPressed(false);
    }

    /**
     * When dismissing a popup, make sure to undim the view and call the optional callback
     * @param dismissCallback    The callback to call after PopupMenu has been dismissed
     * @param root  the root view to undim
     */
    private static void dismissPopup(View root, PopupWindow.OnDismissListener dismissCallback) {
        if (root != null) {
            undimView(root);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Shows PopupMenu at the Anchor View's location, and end align it (right if LTR)
     * @param anchor            Which view to anchor the popup to
     * @param menuItems         List of PopupMenuItems to show in the menu
     * @param dismissCallback   Optional callback which will be run when the popup is dismissed
     */
    public static void showPopupMenu(@NonNull View anchor, @NonNull List<PopupMenuItem> menuItems, @Nullable PopupWindow.OnDismissListener dismissCallback) {
        Context context = anchor.getContext();
        PopupWindow popupWindow = new PopupWindow(context);
        MoreActionsMenuPopupBinding binding = MoreActionsMenuPopupBinding.inflate(LayoutInflater.from(context));

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setFocusable(true);

        // A null background drops the default popup frame, so only the inflated layout's own
        // background shows.
        popupWindow.setBackgroundDrawable(null);
        final View root = anchor.getRootView();

        BaseListAdapter adapter = new MultiTypeAdapter.Builder<>().setHeaderText(null)
                .registerBinding(
                        PopupMenuItem.class,
                        PopupMoreActionsItemBinding.class,
                        new ViewBinder<PopupMoreActionsItemBinding, PopupMenuItem>() {

                            @Override
                                    public void bind(@NonNull PopupMoreActionsItemBinding binding, @Nullable PopupMenuItem item) {
                                if (item == null) {
                                    binding.itemTitle.setText("");
                                    binding.itemIcon.setVisibility(View.GONE);
                                    binding.getRoot().setOnClickListener(null);
                                } else {
                                    // A fresh flag is created on each bind, so a rebound row
                                    // accepts one click again.
                                    ValueHolder<Boolean> runInProgress = new ValueHolder<>(false);
                                    binding.getRoot().setOnClickListener(v -> {
                                        // We have pressed an item, ignore further clicks
                                        if (runInProgress.value) {
                                            return;
                                        }

                                        runInProgress.value = true;

                                        // Show a short pulse before running the action
                                        pulseView(binding.getRoot());
                                        // The 55 ms delay lets the press pulse show before the
                                        // action runs. The popup is dismissed even if the action
                                        // throws.
                                        MainThread.postDelayed(() -> {
                                            try {
                                                item.getAction().run();
                                            } finally {
                                                popupWindow.dismiss();
                                            }
                                        }, 55);
                                    });

                                    binding.itemTitle.setText(item.getLabel().getLocalizedString(binding.getRoot().getContext()));
                                    binding.itemIcon.setVisibility(View.VISIBLE);
                                    binding.itemIcon.setImageDrawable(item.getIcon(binding.itemIcon.getContext()));
                                }
                            }
                        })
                .build();

        adapter.setItems(menuItems);

        binding.moreActionsListView.setLayoutManager(new LinearLayoutManager(binding.moreActionsListView.getContext()));
        binding.moreActionsListView.setAdapter(adapter);

        // When dismissing the menu, always undim the background
        popupWindow.setOnDismissListener(() -> dismissPopup(root, dismissCallback));

        // Gravity.END lines up the popup's end edge with the anchor's end edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);

        // The dim is added after the popup is shown, and the dismiss listener removes it again.
        if (root != null) {
            dimView(root, 0.5f);
        }
    }

    /**
     * Show a Popup Menu at the Anchor with a List of PopupMenuItems to show
     * @param anchor: View to show the popup above/below
     * @param menuItems: Items to show in the popup list
     */
    public static void showPopup(@NonNull View anchor, @NonNull List<PopupMenuItem> menuItems) {
        showPopupMenu(anchor, menuItems, null);
    }

    /**
     * Pulse the view, set isPressed to true/false
     */
    static void pulseView(View rootView) {
        pulsePressed(rootView);
    }

    /**
     * Object to hold MenuItem details, Icon and Text value,
     * to show on the Item
     */
    public static class PopupMenuItem {
        private Stringifiable label;
        private Function<Context, Drawable> iconFactory;
        private Runnable action;

        /**
         * The icon is built with the first Context passed in, and later calls return that same
         * drawable. Two first calls running at once may each build one, and the last write is
         * kept.
         */
        private transient volatile Drawable cachedIcon = null;

        public PopupMenuItem(@NotNull Stringifiable label,
                             @NotNull Function<Context, Drawable> icon,
                             @NotNull Runnable onClick) {
            this.label = label;
            this.iconFactory = icon;
            this.action = onClick;
        }

        public Drawable getIcon(Context ctx) {
            if (cachedIcon == null) {
                cachedIcon = iconFactory.apply(ctx);
            }
            return cachedIcon;
        }

        public Runnable getAction() {
            return action;
        }

        public Stringifiable getLabel() {
            return label;
        }
    }
}
