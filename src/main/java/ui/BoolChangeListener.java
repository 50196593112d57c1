/*
 * Callback that receives a boolean's previous value and its new value.
 */
package ui;

public interface BoolChangeListener {
    void onChanged(boolean old, boolean newVal);
}
