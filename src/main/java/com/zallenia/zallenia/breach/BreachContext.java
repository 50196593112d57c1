/*
 * Declares BreachContext, an empty interface that adds no methods.
 */
package com.zallenia.zallenia.breach;

public interface BreachContext {
}
