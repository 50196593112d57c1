/*
 * Completion action for a filter edit. apply ignores its value and, after a 10 ms delay on the
 * main thread, smooth-scrolls the fragment's filter pill row to the position equal to its item
 * count.
 */
package emails;

import com.zallenia.zallenia.utilities.Action;

import threading.MainThread;

class ScrollToEndCallback implements Action<Void> {
    final EmailsListFragment fragment;

    ScrollToEndCallback(EmailsListFragment fragment) {
        this.fragment = fragment;
    }

    private void scrollToEnd() {
        // Scroll to the end of the filter pills list
        this.fragment.binding.searchQueryRecycler.smoothScrollToPosition(this.fragment.filterAdapter.getItemCount());
    }

    @Override
    public void apply(Void value) {
        MainThread.postDelayed(this::scrollToEnd, 10L);
    }
}
