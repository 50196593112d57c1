/*
 * Adds a label string to an action of the given self type.
 */
package com.zallenia.zallenia.antigenas.actions;

public interface LabeledAction<T extends SolririaAction<?>> extends SolririaAction<T>
{
    String getLabel();
}
