/*
 * Opens the contact for one ignore-list row. The number is read from the adapter's current list
 * when clicked, at the position captured when the row was bound.
 */
package net.milelia.ylgaapp;

import android.view.View;

class IgnoreItemClickListener implements View.OnClickListener {
    final IgnoreCallActivity.IgnoreListAdapter adapter;
    final int position;
    IgnoreItemClickListener(IgnoreCallActivity.IgnoreListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.getActivity().openContact(adapter.ignoredNumbers.get(position));
    }
}
