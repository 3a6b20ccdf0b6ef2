package net.milelia.ylgaapp.calllist;

import android.view.View;

import net.milelia.ylgaapp.R;

/**
 * Handles clicks on the action bar title while RecordListFragment is selecting. It clears the
 * selection and then chooses the menu state from the adapter's mode as it is after the clear.
 */
class RecordTitleClickListener implements View.OnClickListener {
    final RecordSelectionListener selection;

    RecordTitleClickListener(RecordSelectionListener selection) {
        this.selection = selection;
    }

    public void onClick(View v) {
        // The mode is checked after clearing, not assumed, so the menu follows whatever the
        // adapter reports.
        this.selection.fragment.adapter.clearSelection();
        // Selection is still active: share and delete remain, and the title and select_all are
        // unchanged.
        if (this.selection.fragment.adapter.isSelectMode()) {
            this.selection.fragment.optionsMenu.findItem(R.id.setting).setVisible(false);
            this.selection.fragment.optionsMenu.findItem(R.id.search).setVisible(false);
            this.selection.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            this.selection.fragment.optionsMenu.findItem(R.id.share).setVisible(true);
            this.selection.fragment.optionsMenu.findItem(R.id.delete).setVisible(true);
            return;
        }
        // Selection ended: the title returns to the app name, settings and search reappear, and
        // back, share, delete and select_all are hidden.
        this.selection.fragment.activity.getActionBar().setTitle(this.selection.fragment.getString(R.string.app_name));
        this.selection.fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
        this.selection.fragment.optionsMenu.findItem(R.id.search).setVisible(true);
        this.selection.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
        this.selection.fragment.optionsMenu.findItem(R.id.share).setVisible(false);
        this.selection.fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
        this.selection.fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
    }
}
