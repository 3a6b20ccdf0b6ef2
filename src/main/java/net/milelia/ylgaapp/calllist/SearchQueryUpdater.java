/*
 * Runnable bound to a CallSearchListener2 that filters its fragment's adapter by a query. It then
 * stores that query in the fragment's query field.
 */
package net.milelia.ylgaapp.calllist;

class SearchQueryUpdater implements Runnable {
    final CallSearchListener2 owner;
    final String query;

    SearchQueryUpdater(CallSearchListener2 callSearchListener2, String query) {
        this.owner = callSearchListener2;
        this.query = query;
    }

    @Override
    public void run() {
        // Filtering happens before the query is recorded, so the stored value always names the
        // filter last applied.
        this.owner.fragment.adapter.applyFilter(this.query);
        this.owner.fragment.query = this.query;
    }
}
