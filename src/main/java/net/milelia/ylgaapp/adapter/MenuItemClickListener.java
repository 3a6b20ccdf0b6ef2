package net.milelia.ylgaapp.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.model.CallRecord;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final CallListAdapter adapter;
    final CallRecord record;
    final boolean excluded;

    MenuItemClickListener(CallListAdapter callListAdapter, CallRecord callRecord, boolean isExcluded) {
        this.adapter = callListAdapter;
        this.record = callRecord;
        this.excluded = isExcluded;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each entry delegates to the adapter for this record. menu_ignore passes the excluded
        // flag captured when the menu was built, and unknown ids still count as handled.
        switch (item.getItemId()) {
            case R.id.menu_ignore:
                adapter.toggleExcluded(record, excluded);
                break;
            case R.id.menu_detail:
                adapter.openContact(record);
                break;
            case R.id.menu_share:
                adapter.shareRecord(record);
                break;
            case R.id.menu_del:
                adapter.confirmDelete(record);
                break;
        }
        return true;
    }
}
