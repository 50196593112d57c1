package com.zallenia.zallenia.ui;

/**
 * The data behind the navbar's tabs, used to tell pages which of them changed.
 */
public enum NavbarTab {
	ALL,
	INCIDENTS,
	MODELS,
	DEVICES,
	ANTIGENAS;

	/**
	 * Whether the two lists share a tab; ALL in either list matches every tab.
	 */
	public static boolean overlaps(NavbarTab[] a, NavbarTab[] b) {
		if (a == null || b == null) {
			return false;
		}
		for (NavbarTab x : a) {
			for (NavbarTab y : b) {
				if (x == y || x == ALL || y == ALL) {
					return true;
				}
			}
		}
		return false;
	}
}
