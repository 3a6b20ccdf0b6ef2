/*
 * Keeps SecondCallListFragment's menu and action bar icon in step with the adapter's selection
 * mode. Visibility follows the flag directly, and on entering selection mode it makes the action
 * bar title clickable through SecondActionBarTitleClickListener. Nothing happens until the
 * fragment has created its menu.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.adapter.CallListAdapter;

class SecondSelectionModeCallback implements CallListAdapter.SelectionListener {
    final SecondCallListFragment fragment;

    SecondSelectionModeCallback(SecondCallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectMode) {
        if(this.fragment.menu != null) {
            // Example: true hides setting and search and shows share and delete; false does the
            // reverse. Back is hidden either way.
            this.fragment.menu.findItem(R.id.setting).setVisible(!isSelectMode);
            this.fragment.menu.findItem(R.id.search).setVisible(!isSelectMode);
            this.fragment.menu.findItem(R.id.back).setVisible(false);
            this.fragment.menu.findItem(R.id.share).setVisible(isSelectMode);
            this.fragment.menu.findItem(R.id.delete).setVisible(isSelectMode);

            if (isSelectMode) {
                this.fragment.activity.getActionBar().setIcon(this.fragment.getResources().getDrawable(R.drawable.ic_back));
                // Looks up the platform action bar title view by resource name; the null check
                // skips attaching the listener when no such view is found.
                int actionBarTitleId = this.fragment.getResources().getIdentifier("action_bar_title", "id", "android");
                View title = this.fragment.activity.findViewById(actionBarTitleId);
                if (title != null) {
                    title.setOnClickListener(new SecondActionBarTitleClickListener(this));
                }
            } else{
                this.fragment.activity.getActionBar().setIcon(this.fragment.getResources().getDrawable(R.drawable.icon_call_recorder));
            }
        }
    }
}
