/*
 * Receives SearchView text changes for SecondCallListFragment and, when the text differs from the
 * stored query ignoring case, posts a SecondSearchRunnable to the UI thread to filter the list.
 */
package net.milelia.ylgaapp.calllist;

import android.widget.SearchView;

class SecondCallSearchListener implements SearchView.OnQueryTextListener {
    final SecondCallListFragment fragment;

    SecondCallSearchListener(SecondCallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Example: stored "abc" and new text "ABC" match, so the filter is not reapplied.
        if(newText != null && !newText.equalsIgnoreCase(this.fragment.query)) {
            fragment.getActivity().runOnUiThread(new SecondSearchRunnable(this, newText));
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
