/*
 * An editor for a list of network connections held in an ObservableData array. While attached, it
 * observes that data. On each emission it wraps every element with its index, builds a new adapter
 * and hands it the rows. Each row's text watchers mutate the shared connection object in place.
 * Removal instead publishes a new array through updateConnection, which triggers a new emission.
 * setConnections supplies the data. Observation starts on attach, or at once if the view is
 * already attached, and stops on detach.
 */
package com.zallenia.zallenia.ui.views.respond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor.NetworkRespondInhibitorFields.NetworkConnectionToBlockRespondInhibitorFieldValue;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.databinding.RespondInhibitorConnectionFieldBinding;
import app.databinding.RespondInhibitorConnectionsFieldBinding;

import app.suggest.DiffCallbacks;

public class DialogRespondInhibitorConnectionsView extends ScopedFrameLayout {
    RespondInhibitorConnectionsFieldBinding binding;
    private MultiTypeAdapter<Object> adapter;
    private Runnable onRemoveListener;
    /**
     * Package-private so DestinationTextWatcher can run it after a host edit.
     */
    Runnable onChangeListener;
    private ObservableData<NetworkConnectionToBlockRespondInhibitorFieldValue[]> connections;
    /**
     * Null means not currently observing. observeConnections relies on this to avoid registering
     * twice.
     */
    private Observer<NetworkConnectionToBlockRespondInhibitorFieldValue[]> connectionsObserver;

    public DialogRespondInhibitorConnectionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = RespondInhibitorConnectionsFieldBinding.inflate(LayoutInflater.from(context), this, true);
        setupAdapter();
        binding.connectionsList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Runs from the constructor and again on every emission, so each update swaps in a fresh
     * adapter and rebinds all rows.
     */
    private void setupAdapter() {
        adapter = new MultiTypeAdapter.Builder<>()
                .setHeaderText(Stringifiable.fromResource(R.string.respond_network_connection_required_message))
                .registerBinding(IndexedConnection.class, RespondInhibitorConnectionFieldBinding.class, this::bindItem)
                .build();
        binding.connectionsList.setItemAnimator(null);
        binding.connectionsList.setAdapter(adapter);
    }

    /**
     * Focus is cleared first so the focus handlers reset the fields from the model before the row
     * goes away. The remove listener runs before the new array is published.
     */
    private void onRemoveClick(RespondInhibitorConnectionFieldBinding binding, IndexedConnection indexedConnection, View view) {
        binding.editDest.clearFocus();
        binding.editPort.clearFocus();
        if (onRemoveListener != null) {
            onRemoveListener.run();
        }
        updateConnection(indexedConnection.position, null);
    }

    /**
     * On gaining focus with no port set, the field is emptied so the user types a number instead
     * of editing the "all" label. Otherwise it shows the port or that label. If no port is set and
     * focus is lost, the label is written back. PortTextWatcher then fails to parse it, so the
     * port stays null.
     */
    private void onPortFocusChanged(IndexedConnection indexedConnection, RespondInhibitorConnectionFieldBinding binding, View view, boolean hasFocus) {
        String value = indexedConnection.connection.getPort().map(DialogRespondInhibitorConnectionsView::portToString).orElse(getContext().getString(R.string.label_port_all));
        if (hasFocus && !indexedConnection.connection.getPort().isPresent()) {
            binding.editPort.setText("");
        } else {
            binding.editPort.setText(value);
        }
    }

    /**
     * Fields are filled from the model when empty, when showing the "all" label, or when not
     * focused. This way
     * a rebind does not overwrite text being typed. Watchers are swapped so a recycled row stops
     * writing to its previous connection.
     */
    private void bindItem(RespondInhibitorConnectionFieldBinding binding, IndexedConnection indexedConnection) {
        // Null rows are left unbound.
        if (indexedConnection == null) {
            return;
        }
        binding.deleteDest.setOnClickListener(view -> onRemoveClick(binding, indexedConnection, view));
        // Watchers are removed before any setText below, so filling the fields from the model
        // neither writes back into a connection nor fires the change listener.
        binding.editDest.removeAllWatchers();
        binding.editPort.removeAllWatchers();

        String existingDestination = indexedConnection.connection.getDestinationHost();
        String typedDestination = binding.editDest.getText() == null ? null : binding.editDest.getText().toString();
        if ((typedDestination == null || typedDestination.isEmpty() || !binding.editDest.hasFocus()) && !Objects.equals(typedDestination, existingDestination)) {
            binding.editDest.setText(existingDestination);
        }

        String existingPort = indexedConnection.connection.getPort().map(DialogRespondInhibitorConnectionsView::portToString).orElse(getContext().getString(R.string.label_port_all));
        String typedPort = binding.editPort.getText() == null ? null : binding.editPort.getText().toString();
        // A focused port field that the user has just cleared (the model port is now null) is
        // refilled with the "all" label on the next rebind, because empty text always qualifies.
        if ((typedPort == null || typedPort.isEmpty() || typedPort.equals(getContext().getString(R.string.label_port_all)) || !binding.editPort.hasFocus()) && !Objects.equals(typedPort, existingPort)) {
            binding.editPort.setText(existingPort);
        }

        // Listeners are attached last so that only user edits after binding reach the model.
        binding.editDest.setOnFocusChangeListener((v, hasFocus) -> onDestinationFocusChanged(binding, indexedConnection, v, hasFocus));
        binding.editDest.addWatcher(new DestinationTextWatcher(this, indexedConnection));
        binding.editPort.setOnFocusChangeListener((v, hasFocus) -> onPortFocusChanged(indexedConnection, binding, v, hasFocus));
        binding.editPort.addWatcher(new PortTextWatcher(this, indexedConnection));
    }

    /**
     * Copies every element except the one at position, which is replaced or dropped. Example: with
     * [a, b, c], position 1 and null, the result is [a, c]; with d, it is [a, d, c]. An
     * out-of-range position or missing data does nothing.
     */
    private void updateConnection(int position, @Nullable NetworkConnectionToBlockRespondInhibitorFieldValue newValue) {
        if (connections == null) {
            return;
        }
        NetworkConnectionToBlockRespondInhibitorFieldValue[] oldConnections = connections.getValue();
        if (position < 0 || position >= oldConnections.length) {
            return;
        }
        List<NetworkConnectionToBlockRespondInhibitorFieldValue> result = new ArrayList<>();
        for (int i = 0; i < oldConnections.length; i++) {
            if (i == position) {
                if (newValue != null) {
                    result.add(newValue);
                }
            } else {
                result.add(oldConnections[i]);
            }
        }
        connections.update(result.toArray(new NetworkConnectionToBlockRespondInhibitorFieldValue[0]));
    }

    /**
     * The previous source's observer is removed first, so a view reused with new data never
     * listens to both sources. If the view is not attached yet, onAttachedToWindow starts
     * observing.
     */
    public void setConnections(ObservableData<NetworkConnectionToBlockRespondInhibitorFieldValue[]> connections, Runnable onRemoveConnection, Runnable onChangeConnection) {
        this.onRemoveListener = onRemoveConnection;
        this.onChangeListener = onChangeConnection;
        if (this.connections != null && connectionsObserver != null) {
            this.connections.removeObserver(connectionsObserver);
            connectionsObserver = null;
        }
        this.connections = connections;
        if (isAttachedToWindow()) {
            observeConnections();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeConnections();
    }

    @Override
    public void onDetachedFromWindow() {
        // The observer is nulled after removal so a later attach registers it again.
        super.onDetachedFromWindow();
        if (connections != null && connectionsObserver != null) {
            connections.removeObserver(connectionsObserver);
            connectionsObserver = null;
        }
    }

    /**
     * The connectionsObserver guard keeps it to a single observer per source. The observer is
     * passed to sendUpdateThenObserve rather than added bare.
     */
    protected void observeConnections() {
        if (connections != null && connectionsObserver == null) {
            connectionsObserver = connections -> {
                List<IndexedConnection> indexedConnections = new ArrayList<>();
                for (int i = 0; i < connections.length; i++) {
                    // The index stored here is the array position that updateConnection later uses
                    // and that the diff callbacks compare.
                    indexedConnections.add(new IndexedConnection(i, connections[i]));
                }
                setupAdapter();
                adapter.setItems(new ArrayList<>(indexedConnections));
            };
            connections.sendUpdateThenObserve(connectionsObserver);
        }
    }

    /**
     * Only reached through Optional.map, so the port is never null here.
     */
    private static String portToString(Long port) {
        return String.valueOf(port);
    }

    /**
     * Losing focus discards any text that does not match the model and shows the stored host
     * again.
     */
    private static void onDestinationFocusChanged(RespondInhibitorConnectionFieldBinding binding, IndexedConnection indexedConnection, View v, boolean hasFocus) {
        if (!hasFocus) {
            binding.editDest.setText(indexedConnection.connection.getDestinationHost());
        }
    }

    public void setAddDestinationAction(View.OnClickListener addAction) {
        binding.addDestination.setOnClickListener(addAction);
    }

    public void setFieldHint(String hint) {
        binding.fieldHint.setText(hint);
    }

    public void setFieldLabel(String label) {
        binding.fieldLabel.setText(label);
    }

    /**
     * Pairs a connection with its array index. Row identity is the index alone, so after removing
     * [a, b, c] at 1, c at index 1 is treated as the same row as b, and the row is rebound because
     * its contents differ.
     */
    public static class IndexedConnection implements DiffCallbacks<IndexedConnection> {
        public final int position;
        public final NetworkConnectionToBlockRespondInhibitorFieldValue connection;

        public IndexedConnection(int position, NetworkConnectionToBlockRespondInhibitorFieldValue connection) {
            this.position = position;
            this.connection = connection;
        }

        @Override
        public boolean areItemsTheSame(@NonNull IndexedConnection oldItem, @NonNull IndexedConnection newItem) {
            return oldItem.position == newItem.position;
        }

        @Override
        public boolean areContentsTheSame(@NonNull IndexedConnection oldItem, @NonNull IndexedConnection newItem) {
            // The connection comparison uses its equals method. Edits made in place by the
            // watchers change the object that both the old and new item may share.
            return oldItem.position == newItem.position && Objects.equals(oldItem.connection, newItem.connection);
        }
    }

}
