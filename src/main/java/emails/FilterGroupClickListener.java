/*
 * Click listener for the group pill of unset filters. A tap passes the group's snapshots to the
 * fragment's showFilterGroupDialog, which lists them for selection.
 */
package emails;

import android.view.View;

class FilterGroupClickListener implements View.OnClickListener {
    final EmailsListFragment fragment;
    final EmailsListFragment.FilterGroupItem item;

    FilterGroupClickListener(EmailsListFragment fragment, EmailsListFragment.FilterGroupItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showFilterGroupDialog(item.getItems());
    }
}
