/*
 * Handles a click on the action bar title while CallListFragment2 is in selection mode. It clears
 * the adapter's selection, then sets the menu to match whatever mode the adapter reports
 * afterwards. It reaches the fragment's adapter, menu and activity through the
 * SelectionModeCallback that attached it.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;

class ActionBarTitleClickListener implements View.OnClickListener {
    final SelectionModeCallback callback;
    ActionBarTitleClickListener(SelectionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clearing comes first, so the isSelectMode check below sees the state after clearing
        // rather than before.
        callback.fragment.adapter.clearSelection();
        if (callback.fragment.adapter.isSelectMode()) {
            callback.fragment.menu.findItem(R.id.setting).setVisible(false);
            callback.fragment.menu.findItem(R.id.search).setVisible(false);
            callback.fragment.menu.findItem(R.id.back).setVisible(false);
            callback.fragment.menu.findItem(R.id.share).setVisible(true);
            callback.fragment.menu.findItem(R.id.delete).setVisible(true);
        } else {
            callback.fragment.activity.getActionBar().setTitle(callback.fragment.getString(R.string.app_name));
            callback.fragment.menu.findItem(R.id.setting).setVisible(true);
            callback.fragment.menu.findItem(R.id.search).setVisible(true);
            callback.fragment.menu.findItem(R.id.back).setVisible(false);
            callback.fragment.menu.findItem(R.id.share).setVisible(false);
            callback.fragment.menu.findItem(R.id.delete).setVisible(false);
            callback.fragment.menu.findItem(R.id.select_all).setVisible(false);
        }
    }
}
