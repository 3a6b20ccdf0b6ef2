/*
 * Receives SearchView text changes for CallListFragment2 and, when the text differs from the
 * fragment's stored query ignoring case, posts a SearchQueryUpdater with the new text to the UI
 * thread.
 */
package net.milelia.ylgaapp.calllist;

import android.widget.SearchView;

class CallSearchListener2 implements SearchView.OnQueryTextListener {
    final CallListFragment2 fragment;

    CallSearchListener2(CallListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Example: stored "abc" and new text "ABC" match, so nothing is posted.
        if(newText != null && !newText.equalsIgnoreCase(this.fragment.query)) {
            fragment.getActivity().runOnUiThread(new SearchQueryUpdater(this, newText));
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
