/*
 * A long press on a list row starts selection mode, with that row as the first selected record.
 */
package net.milelia.ylgaapp.adapter;

import android.view.View;

import net.milelia.ylgaapp.model.CallRecord;

class ItemLongClickListener implements View.OnLongClickListener {
    final CallListAdapter adapter;
    final CallRecord record;

    ItemLongClickListener(CallListAdapter callListAdapter, CallRecord callRecord) {
        this.adapter = callListAdapter;
        this.record = callRecord;
    }

    @Override
    public boolean onLongClick(View v) {
        // In selection mode a long press does nothing more, but returning true still consumes it,
        // so no normal click follows.
        if (!adapter.selectMode) {
            adapter.selectMode = true;
            adapter.selectionListener.onSelectionModeChanged(adapter.selectMode);
            adapter.selectedRecords.add(record);
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
