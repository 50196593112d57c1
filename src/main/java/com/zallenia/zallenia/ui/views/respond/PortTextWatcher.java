/*
 * Parses the port field's text into the row's connection after each edit. It updates only the
 * model and does not run the view's change listener.
 */
package com.zallenia.zallenia.ui.views.respond;

import android.text.Editable;
import android.text.TextWatcher;

class PortTextWatcher implements TextWatcher {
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
        String value = s.toString();
        // Empty text clears the port, and the view shows a cleared port as the "all" label.
        if (value.isEmpty()) {
            indexedConnection.connection.setPort(null);
        } else {
            // Example: "8080" stores 8080. "80a", or the "all" label written back on focus loss,
            // throws NumberFormatException and leaves the previous port unchanged.
            try {
                long port = Long.parseLong(value);
                indexedConnection.connection.setPort(port);
            } catch (NumberFormatException ignored) {

            }
        }
    }

    PortTextWatcher(DialogRespondInhibitorConnectionsView view, DialogRespondInhibitorConnectionsView.IndexedConnection indexedConnection) {
        this.view = view;
        this.indexedConnection = indexedConnection;
    }
}
