/*
 * Handles a click on the action bar title while SecondCallListFragment is in selection mode. It
 * clears the adapter's selection, then sets the menu to match the mode the adapter reports after
 * clearing. It reaches the fragment through the SecondSelectionModeCallback that attached it.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;

class SecondActionBarTitleClickListener implements View.OnClickListener {
    final SecondSelectionModeCallback callback;
    SecondActionBarTitleClickListener(SecondSelectionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clearing runs before the mode check, so the branch follows the adapter's state once the
        // selection is gone.
        this.callback.fragment.adapter.clearSelection();
        if (this.callback.fragment.adapter.isSelectMode()) {
            this.callback.fragment.menu.findItem(R.id.setting).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.search).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.back).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.share).setVisible(true);
            this.callback.fragment.menu.findItem(R.id.delete).setVisible(true);
        } else {
            // Normal layout: title reset to the app name, setting and search shown, and back,
            // share, delete and select_all hidden.
            this.callback.fragment.activity.getActionBar().setTitle(this.callback.fragment.getString(R.string.app_name));
            this.callback.fragment.menu.findItem(R.id.setting).setVisible(true);
            this.callback.fragment.menu.findItem(R.id.search).setVisible(true);
            this.callback.fragment.menu.findItem(R.id.back).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.share).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.delete).setVisible(false);
            this.callback.fragment.menu.findItem(R.id.select_all).setVisible(false);
        }
    }
}
