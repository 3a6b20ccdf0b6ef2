/*
 * Asks for confirmation before acting on one row of the ignore list. The dialog uses the
 * KDialogLight theme over the adapter's context. OK hands this listener, with its adapter and
 * position, to RemoveNumberClickListener, and Cancel goes to DismissClickListener. The position is
 * fixed when the row is bound.
 */
package net.milelia.ylgaapp;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

class RemoveIgnoreClickListener implements View.OnClickListener {
    final IgnoreCallActivity.IgnoreListAdapter adapter;
    final int position;
    RemoveIgnoreClickListener(IgnoreCallActivity.IgnoreListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(adapter.context, R.style.KDialogLight));

        builder.setTitle(adapter.getActivity().getString(R.string.remove_ignore_number_title));
        builder.setMessage(adapter.getActivity().getString(R.string.remove_ignore_number_content));
        builder.setPositiveButton(adapter.getActivity().getString(android.R.string.ok), new RemoveNumberClickListener(this));
        builder.setNegativeButton(adapter.getActivity().getString(android.R.string.cancel), new DismissClickListener(this));
        builder.create().show();
    }
}
