/*
 * Each navigation badge constant is tied to one NavbarPage, which getPage returns.
 */
package com.zallenia.zallenia.main;

import com.zallenia.zallenia.utilities.GsonSerializable;

@GsonSerializable
public enum NavbarBadge {
	ALERTS(NavbarPage.ALERTS),
	AI_ANALYSTS(NavbarPage.AI_ANALYSTS),
	ANTIGENAS(NavbarPage.ANTIGENAS);

	private final NavbarPage page;

	NavbarBadge(NavbarPage page) {
		this.page = page;
	}

	public NavbarPage getPage() {
		return page;
	}
}
