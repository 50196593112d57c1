/*
 * Declares an empty final class with no members.
 */
package com.zallenia.zallenia.utilities;

public final class UnusedUtilities
{

}
