/*
 * Removes from the ignore store the number at holder.position in the adapter's list, refreshes the
 * list and closes the dialog. The position is read at the moment the button is clicked.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class RemoveNumberClickListener implements DialogInterface.OnClickListener {
    final RemoveIgnoreClickListener holder;

    RemoveNumberClickListener(RemoveIgnoreClickListener holder_) {
        holder = holder_;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        IgnoreCallActivity.IgnoreListAdapter adapter = holder.adapter;
        adapter.getActivity().ignoreStore.removeExclude(adapter.ignoredNumbers.get(holder.position));
        holder.adapter.refresh();
        dialog.dismiss();
    }
}
