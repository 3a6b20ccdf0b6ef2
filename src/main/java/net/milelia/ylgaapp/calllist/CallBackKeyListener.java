/*
 * Handles the hardware back key for RecordListFragment while its adapter is in selection mode. It
 * clears the selection and puts the action bar title and menu items back to the normal state.
 */
package net.milelia.ylgaapp.calllist;

import android.view.KeyEvent;
import android.view.View;

import net.milelia.ylgaapp.R;

class CallBackKeyListener implements View.OnKeyListener {
    final RecordListFragment fragment;

    CallBackKeyListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back during selection mode is consumed. Key-down, other keys, and
        // back outside selection mode all return false, so default key handling goes on.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK || !this.fragment.adapter.isSelectMode()) {
            return false;
        }
        this.fragment.adapter.clearSelection();
        this.fragment.activity.getActionBar().setTitle(this.fragment.getString(R.string.app_name));
        // optionsMenu is the menu stored in onCreateOptionsMenu. These calls show settings and
        // search again and hide every selection-only action.
        this.fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
        this.fragment.optionsMenu.findItem(R.id.search).setVisible(true);
        this.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
        this.fragment.optionsMenu.findItem(R.id.share).setVisible(false);
        this.fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
        this.fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
        return true;
    }
}
