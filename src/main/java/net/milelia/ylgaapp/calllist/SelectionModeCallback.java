/*
 * Keeps CallListFragment2's menu and action bar icon in step with the adapter's selection mode.
 * Visibility follows the flag directly, and on entering selection mode it makes the action bar
 * title clickable through ActionBarTitleClickListener. Nothing happens until the fragment has
 * created its menu.
 */
package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.adapter.CallListAdapter;

class SelectionModeCallback implements CallListAdapter.SelectionListener {
    final CallListFragment2 fragment;

    SelectionModeCallback(CallListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectMode) {
        if(fragment.menu != null) {
            // Example: true hides setting and search and shows share and delete; false does the
            // reverse. Back is hidden either way.
            fragment.menu.findItem(R.id.setting).setVisible(!isSelectMode);
            fragment.menu.findItem(R.id.search).setVisible(!isSelectMode);
            fragment.menu.findItem(R.id.back).setVisible(false);
            fragment.menu.findItem(R.id.share).setVisible(isSelectMode);
            fragment.menu.findItem(R.id.delete).setVisible(isSelectMode);

            if (isSelectMode) {
                fragment.activity.getActionBar().setIcon(fragment.getResources().getDrawable(R.drawable.ic_back));
                // Looks up the platform action bar title view by resource name; the null check
                // skips attaching the listener when no such view is found.
                int actionBarTitleId = fragment.getResources().getIdentifier("action_bar_title", "id", "android");
                View title = fragment.activity.findViewById(actionBarTitleId);
                if (title != null) {
                    title.setOnClickListener(new ActionBarTitleClickListener(this));
                }
            } else{
                fragment.activity.getActionBar().setIcon(fragment.getResources().getDrawable(R.drawable.icon_call_recorder));
            }
        }
    }
}
