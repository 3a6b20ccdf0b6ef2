/*
 * Runnable that RecordSearchListener posts to the UI thread. It applies a query as the adapter's
 * filter, then stores it as RecordListFragment's searchText.
 */
package net.milelia.ylgaapp.calllist;

class RecordQueryUpdater implements Runnable {
    final RecordSearchListener owner;
    final String query;

    RecordQueryUpdater(RecordSearchListener recordSearchListener, String query) {
        this.owner = recordSearchListener;
        this.query = query;
    }

    @Override
    public void run() {
        // The filter is applied first, then searchText is stored, so later text changes are
        // compared with the query now in effect.
        this.owner.fragment.adapter.applyFilter(this.query);
        this.owner.fragment.searchText = query;
    }
}
