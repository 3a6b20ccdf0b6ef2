/*
 * Favourite star on a list row. It flips the record's important flag, swaps the row icon, saves
 * the new value through the adapter's record store and broadcasts ACTION_RELOAD_DATA so the list
 * screens reload.
 */
package net.milelia.ylgaapp.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.model.CallRecord;

class FavoriteToggleListener implements View.OnClickListener {
    final CallListAdapter adapter;
    final CallRecord record;
    final ImageView favoriteIcon;

    FavoriteToggleListener(CallListAdapter callListAdapter, CallRecord callRecord, ImageView imageView) {
        this.adapter = callListAdapter;
        this.record = callRecord;
        this.favoriteIcon = imageView;
    }

    @Override
    public void onClick(View v) {
        // An important value of 1 means favourite. Any other value is treated as not favourite
        // and becomes 1.
        if (record.getImportant() == 1) {
            record.setImportant(0);
            favoriteIcon.setImageResource(R.drawable.ic_favor_disable);
        } else {
            record.setImportant(1);
            favoriteIcon.setImageResource(R.drawable.ic_favor_enable);
        }
        // Saving comes after the flag changes, so updateImportant stores the flipped value; the
        // broadcast then lets receivers of ACTION_RELOAD_DATA pick it up.
        adapter.recordStore.updateImportant(record);
        Intent intent = new Intent(MainActivity.ACTION_RELOAD_DATA);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }
}
