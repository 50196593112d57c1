package swipe;

/**
 * Told when a fast horizontal swipe ends on a swipe-menu row.
 */
public interface OnSwipeListener {
	void onSwipeLeft();

	void onSwipeRight();
}
