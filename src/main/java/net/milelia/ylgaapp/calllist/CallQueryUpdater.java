/*
 * Runnable that CallSearchListener posts to the UI thread. It filters the call list's adapter by a
 * query and records that query as the fragment's current search text.
 */
package net.milelia.ylgaapp.calllist;

class CallQueryUpdater implements Runnable {
    final CallSearchListener owner;
    final String query;

    CallQueryUpdater(CallSearchListener callSearchListener, String query) {
        this.owner = callSearchListener;
        this.query = query;
    }

    @Override
    public void run() {
        // searchText is updated after filtering, so the next text change is compared against the
        // query just applied.
        this.owner.fragment.adapter.applyFilter(query);
        this.owner.fragment.searchText = query;
    }
}
