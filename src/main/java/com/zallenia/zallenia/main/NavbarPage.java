/*
 * Lists the navigation pages. Gson stores enums by constant name, so renaming a constant affects
 * stored data.
 */
package com.zallenia.zallenia.main;

import com.zallenia.zallenia.utilities.GsonSerializable;

@GsonSerializable
public enum NavbarPage {
	AI_ANALYSTS,
	ALERTS,

	NEWS_ROOM,
	DASHBOARD,

	ANTIGENAS,
	EMAILS,

	SETTINGS,
	MORE,
	PTN,
	SYSTEM_ALERTS,

	NONE,

	NOTIFICATION_HISTORY
}
