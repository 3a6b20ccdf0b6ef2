package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Replacement for the outside sectioned-list adapter: each row is built by getAmazingView and
 * then told whether it opens its section, so it can show or hide its section header.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the library's adapter, which requests the next page on the last row, this never
        // calls onNextPageRequested.
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        bindSectionHeader(view, position, section != -1 && getPositionForSection(section) == position);
        return view;
    }

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Fills the header pinned at the top of the list for the first visible position.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    protected abstract void onNextPageRequested(int page);
}
