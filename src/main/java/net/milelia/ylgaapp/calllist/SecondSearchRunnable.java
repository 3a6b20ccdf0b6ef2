/*
 * Applies a search text to SecondCallListFragment's adapter filter, then stores it as the
 * fragment's query, which SecondCallSearchListener compares later text against.
 */
package net.milelia.ylgaapp.calllist;

class SecondSearchRunnable implements Runnable {
    final SecondCallSearchListener listener;
    final String query;

    SecondSearchRunnable(SecondCallSearchListener listener, String query) {
        this.listener = listener;
        this.query = query;
    }

    @Override
    public void run() {
        this.listener.fragment.adapter.applyFilter(query);
        this.listener.fragment.query = query;
    }
}
