package com.zallenia.zallenia.ui;

/**
 * Kinds of data that a refresh or an update touches. {@link #ALL} stands for every kind.
 */
public enum DataType {
	ALL,
	INCIDENTS,
	MODELS,
	DEVICES,
	ANTIGENAS;

	public boolean matches(DataType other) {
		return this == ALL || other == ALL || this == other;
	}

	/**
	 * Whether the given types hold the type (or ALL).
	 */
	public static boolean contains(DataType type, DataType... types) {
		if (types == null) {
			return false;
		}
		for (DataType t : types) {
			if (t != null && t.matches(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the two lists share at least one type.
	 */
	public static boolean containsAny(DataType[] wanted, DataType... types) {
		if (wanted == null) {
			return false;
		}
		for (DataType t : wanted) {
			if (contains(t, types)) {
				return true;
			}
		}
		return false;
	}
}
