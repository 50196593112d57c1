/*
 * Lists network error records, one TextView per record, with text built from three separately
 * styled pieces: the error count in parentheses, the formatted timestamp and the message. The
 * adapter holds the list it was given and reads it on every count and bind call, so what is shown
 * depends on that list's contents at the moment RecyclerView asks.
 */
package com.zallenia.zallenia.ui.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

import java.util.List;

import app.databinding.ItemNetworkErrorBinding;

public class SpannedTextAdapter extends RecyclerView.Adapter<SpannedTextAdapter.SpannedTextViewHolder>{

    private final List<NetworkHealthMonitor.NetworkErrorRecord> items;

    public SpannedTextAdapter(List<NetworkHealthMonitor.NetworkErrorRecord> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public SpannedTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new SpannedTextViewHolder(ItemNetworkErrorBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SpannedTextViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SpannedTextViewHolder extends RecyclerView.ViewHolder {

        private final ItemNetworkErrorBinding binding;

        public SpannedTextViewHolder(@NonNull ItemNetworkErrorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bindItem(NetworkHealthMonitor.NetworkErrorRecord item) {
            Context ctx = binding.getRoot().getContext();
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // For a count of 3 this piece is "(3) "; the trailing space separates it from the
            // timestamp.
            SpannableString countSpan = new SpannableString("(" + item.getCount() + ") ");
            TextAppearanceSpan countTextAppearanceSpan = new TextAppearanceSpan(ctx, R.style.TextAppearance_Zallenia_Body);
            // Each span covers only its own piece, so once appended to the builder every style
            // stays within its part of the combined text.
            countSpan.setSpan(countTextAppearanceSpan, 0, countSpan.length(), 0);
            builder.append(countSpan);

            SpannableString subSecondsSpan = new SpannableString(item.formatTimestamp() + " ");
            TextAppearanceSpan subSecondsTextAppearanceSpan = new TextAppearanceSpan(ctx, R.style.TextAppearance_Zallenia_Headline4);
            subSecondsSpan.setSpan(subSecondsTextAppearanceSpan, 0, subSecondsSpan.length(), 0);
            builder.append(subSecondsSpan);

            SpannableString messageSpan = new SpannableString(item.getMessage());
            TextAppearanceSpan messageTextAppearanceSpan = new TextAppearanceSpan(ctx, R.style.TextAppearance_Zallenia_Caption);
            messageSpan.setSpan(messageTextAppearanceSpan, 0, messageSpan.length(), 0);
            builder.append(messageSpan);

            // SPANNABLE makes the TextView keep the text as a Spannable together with its
            // appearance spans.
            binding.tvError.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }
}
