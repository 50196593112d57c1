/*
 * Shows contextual actions as ProgressButtons in a RecyclerView, reading the list from an
 * ActionProvider. The list and its size are cached, and the registered data observer re-reads both
 * from the provider when a full data-set change is notified, so callers must notify after the
 * provider's actions change. Before the first such notification, getItemCount asks the provider on
 * every call and onBindViewHolder fetches the list lazily.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.ui.views.ProgressButton;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContextualActionsAdapter extends RecyclerView.Adapter<ContextualActionsAdapter.ContextualActionViewHolder> {

    /**
     * -1 means no count is cached yet, so getItemCount queries the provider directly.
     */
    private int cachedCount = -1;

    public static class ContextualActionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.button)
        ProgressButton progressButton;

        public ContextualActionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ActionProvider {
        @NotNull
        List<NavbarFragment.ContextualAction> getActions();
    }

    /**
     * Cached action list; null until the first bind or the first full change notification.
     */
    @Nullable
    private List<NavbarFragment.ContextualAction> actions;
    private ActionProvider actionProvider;

    public ContextualActionsAdapter(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        // Only onChanged is overridden, so range notifications such as an item insert do not
        // refresh the cached list or count.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                actions = actionProvider.getActions();
                cachedCount = actions.size();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ContextualActionViewHolder holder, int position) {
        if (actions == null) {
            actions = actionProvider.getActions();
        }
        // A position past the cached list gets a blank button with a no-op click listener, so a
        // recycled view cannot fire a previous action.
        if (actions.size() <= position) {
            holder.progressButton.setText("");
            holder.progressButton.setIcon("");
            holder.progressButton.setStyle(ProgressButton.ButtonStyle.LIGHT_CONTEXTUAL);
            holder.progressButton.setOnClickListener(v -> {
            });
        } else {
            NavbarFragment.ContextualAction action = actions.get(position);
            holder.progressButton.setText(action.getLabelText(holder.progressButton.getContext()));
            holder.progressButton.setIconCustomTypeface(action.getFontPath());
            holder.progressButton.setIcon(action.getIconDescription(holder.progressButton.getContext()));
            // Each listed action style maps to one button style; a style not listed here leaves
            // whatever style the recycled holder had.
            switch (action.getStyle()) {
                case PRIMARY:
                    holder.progressButton.setStyle(ProgressButton.ButtonStyle.LIGHT_FILLED);
                    break;
                case SECONDARY:
                    holder.progressButton.setStyle(ProgressButton.ButtonStyle.LIGHT_CONTEXTUAL);
                    break;
                case REVERSE_ACTION:
                    holder.progressButton.setStyle(ProgressButton.ButtonStyle.DARK_CONTEXTUAL);
                    break;
                case PRIMARY_ISH:
                    holder.progressButton.setStyle(ProgressButton.ButtonStyle.DARK_CONTEXTUAL_LIGHT_TEXT);
                    break;
            }
            holder.progressButton.setOnClickListener(v -> {
                action.onClick(v.getContext());
            });
            // The progress state follows isEnabled: enabled actions call showProgress, and the
            // others are reset.
            if (action.isEnabled()) {
                holder.progressButton.showProgress();
            } else {
                holder.progressButton.resetViews();
            }
        }
    }

    @NonNull
    @Override
    public ContextualActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the item itself; the cast
        // requires the layout root to be a ViewGroup.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.contextual_action_view, parent, false);
        return new ContextualActionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cachedCount < 0 ? actionProvider.getActions().size() : cachedCount;
    }
}
