/*
 * Keeps CallListFragment's menu and action bar icon in step with the adapter's selection mode.
 * Entering the mode hides settings and search, shows share and delete, switches to the back icon
 * and makes the action bar title clickable. Leaving it reverses the items and icon.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.adapter.CallListAdapter;

class CallSelectionListener implements CallListAdapter.SelectionListener {
    final CallListFragment fragment;

    CallSelectionListener(CallListFragment fragment) {
        this.fragment = fragment;
    }

    public void onSelectionModeChanged(boolean selectionMode) {
        // Nothing happens until onCreateOptionsMenu has stored the menu. When that method runs, it
        // applies the current mode itself.
        if (this.fragment.optionsMenu != null) {
            this.fragment.optionsMenu.findItem(R.id.setting).setVisible(!selectionMode);
            this.fragment.optionsMenu.findItem(R.id.search).setVisible(!selectionMode);
            // back is hidden in both modes.
            this.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            this.fragment.optionsMenu.findItem(R.id.share).setVisible(selectionMode);
            this.fragment.optionsMenu.findItem(R.id.delete).setVisible(selectionMode);
            if (selectionMode) {
                this.fragment.activity.getActionBar().setIcon(this.fragment.getResources().getDrawable(R.drawable.ic_back));
                // Tapping the action bar title leaves selection mode
                int id = this.fragment.getResources().getIdentifier("action_bar_title", "id", "android");
                // getIdentifier returns 0 when the platform has no such id. The null check covers
                // action bars where the title view is not found.
                View title = this.fragment.activity.findViewById(id);
                if (title != null) {
                    title.setOnClickListener(new CallTitleClickListener(this));
                }
                return;
            }
            // Leaving selection mode restores the app icon. The title's click listener is not
            // removed here.
            this.fragment.activity.getActionBar().setIcon(this.fragment.getResources().getDrawable(R.drawable.icon_call_recorder));
        }
    }
}
