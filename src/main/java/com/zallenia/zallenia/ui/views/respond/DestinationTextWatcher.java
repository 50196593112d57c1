/*
 * Copies the destination field's text into the row's connection after each edit, then runs the
 * owning view's change listener if one is set.
 */
package com.zallenia.zallenia.ui.views.respond;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

class DestinationTextWatcher implements TextWatcher {
    final DialogRespondInhibitorConnectionsView view;
    final DialogRespondInhibitorConnectionsView.IndexedConnection indexedConnection;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips work when the text already matches the model. For example, when focus is lost, the
        // view rewrites the field with the model's host while this watcher is still attached, and
        // that rewrite must not count as a change.
        if (Objects.equals(indexedConnection.connection.getDestinationHost(), s.toString())) {
            return;
        }
        indexedConnection.connection.setDestinationHost(s.toString());
        if (view.onChangeListener != null) {
            view.onChangeListener.run();
        }
    }

    DestinationTextWatcher(DialogRespondInhibitorConnectionsView view, DialogRespondInhibitorConnectionsView.IndexedConnection indexedConnection) {
        this.view = view;
        this.indexedConnection = indexedConnection;
    }
}
