/*
 * Maps connector kinds to and from fixed integer codes 0 to 3. fromCode returns null, not INVALID,
 * for an unknown code, and isConnected is true for every kind except INVALID.
 */
package app.cyrolia;

public enum ConnectorType {
	INVALID,
	IMAP,
	IRIS,
	DEMO,;

	public static ConnectorType fromCode(int code) {
		switch (code) {
			case 0:
				return INVALID;
			case 1:
				return IMAP;
			case 2:
				return IRIS;
			case 3:
				return DEMO;
		}
		return null;
	}

	public int getCode() {
		switch (this) {
			case INVALID:
				return 0;
			case IMAP:
				return 1;
			case IRIS:
				return 2;
			case DEMO:
				return 3;
		}
		return -1;
	}

	public boolean isConnected() {
		return this == IMAP || this == IRIS || this == DEMO;
	}
}
