/*
 * Click handler installed on the action bar title while CallListFragment is in selection mode. It
 * clears the selection, then sets the menu according to whether the adapter still reports
 * selection mode.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;

class CallTitleClickListener implements View.OnClickListener {
    final CallSelectionListener selection;

    CallTitleClickListener(CallSelectionListener selection) {
        this.selection = selection;
    }

    public void onClick(View v) {
        // The mode is read again after clearing instead of being assumed, so the menu matches
        // whatever state the adapter ends in.
        selection.fragment.adapter.clearSelection();
        // Still selecting: share and delete stay visible. The title and select_all are left as
        // they are.
        if (selection.fragment.adapter.isSelectMode()) {
            selection.fragment.optionsMenu.findItem(R.id.setting).setVisible(false);
            selection.fragment.optionsMenu.findItem(R.id.search).setVisible(false);
            selection.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            selection.fragment.optionsMenu.findItem(R.id.share).setVisible(true);
            selection.fragment.optionsMenu.findItem(R.id.delete).setVisible(true);
            return;
        }
        // Selection ended: the app name title returns, settings and search are shown, and every
        // selection action is hidden.
        selection.fragment.activity.getActionBar().setTitle(selection.fragment.getString(R.string.app_name));
        selection.fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
        selection.fragment.optionsMenu.findItem(R.id.search).setVisible(true);
        selection.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
        selection.fragment.optionsMenu.findItem(R.id.share).setVisible(false);
        selection.fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
        selection.fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
    }
}
