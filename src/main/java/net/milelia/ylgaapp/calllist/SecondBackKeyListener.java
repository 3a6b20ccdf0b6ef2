/*
 * Lets the back key leave selection mode in SecondCallListFragment. On a back-key release while
 * the adapter is in selection mode, it clears the selection, resets the title and restores the
 * normal menu.
 */
package net.milelia.ylgaapp.calllist;

import android.view.KeyEvent;
import android.view.View;

import net.milelia.ylgaapp.R;

class SecondBackKeyListener implements View.OnKeyListener {
    final SecondCallListFragment fragment;

    SecondBackKeyListener(SecondCallListFragment fragment) {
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
                this.fragment.menu.findItem(R.id.setting).setVisible(true);
                this.fragment.menu.findItem(R.id.search).setVisible(true);
                this.fragment.menu.findItem(R.id.back).setVisible(false);
                this.fragment.menu.findItem(R.id.share).setVisible(false);
                this.fragment.menu.findItem(R.id.delete).setVisible(false);
                this.fragment.menu.findItem(R.id.select_all).setVisible(false);
                // Returning true consumes the key, so back does not also leave the screen.
                return true;
            }else{
                // Outside selection mode back is not consumed and falls through to the default
                // handling.
                return false;
            }
        }
        return false;
    }
}
