/*
 * Forwards text changes from CallListFragment's SearchView to the adapter filter.
 */
package net.milelia.ylgaapp.calllist;

import android.widget.SearchView;

class CallSearchListener implements SearchView.OnQueryTextListener {
    final CallListFragment fragment;

    CallSearchListener(CallListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // Null text, and text equal to the current search ignoring case, are skipped. For example,
        // with searchText "bob", "Bob" is skipped but "bo" posts a CallQueryUpdater. Returning
        // false leaves the SearchView's default handling in place.
        if (newText != null && !newText.equalsIgnoreCase(this.fragment.searchText)) {
            this.fragment.getActivity().runOnUiThread(new CallQueryUpdater(this, newText));
        }
        return false;
    }
}
