/*
 * Confirm handler for bulk deletion: it passes each record in adapter.selectedRecords to
 * adapter.deleteRecord, then clears the selection and closes the dialog.
 */
package net.milelia.ylgaapp.adapter;

import android.content.DialogInterface;

class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;

    DeleteSelectedConfirmListener(CallListAdapter callListAdapter) {
        this.adapter = callListAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < adapter.selectedRecords.size(); i++) {
            adapter.deleteRecord(adapter.selectedRecords.get(i));
        }
        adapter.clearSelection();
        dialog.dismiss();
    }
}
