/*
 * Lets the back key leave selection mode in CallListFragment. On a back-key release while the
 * adapter is in selection mode, it clears the selection, resets the title and restores the normal
 * items in the fragment's optionsMenu.
 */
package net.milelia.ylgaapp.calllist;

import android.view.KeyEvent;
import android.view.View;

import net.milelia.ylgaapp.R;

class ThirdBackKeyListener implements View.OnKeyListener {
    final CallListFragment fragment;

    ThirdBackKeyListener(CallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one press, which delivers both a down and an up event,
        // acts once.
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(this.fragment.adapter.isSelectMode()){
                this.fragment.adapter.clearSelection();
                this.fragment.activity.getActionBar().setTitle(this.fragment.getString(R.string.app_name));
                this.fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
                this.fragment.optionsMenu.findItem(R.id.search).setVisible(true);
                this.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
                this.fragment.optionsMenu.findItem(R.id.share).setVisible(false);
                this.fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
                this.fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
                // Returning true consumes the key; outside selection mode false lets back fall
                // through to the default handling.
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
}
