/*
 * Fixes the TriggeredAction self type without adding any members.
 */
package com.zallenia.zallenia.antigenas.actions;

public interface SimpleTriggeredAction extends TriggeredAction<SimpleTriggeredAction>
{

}
