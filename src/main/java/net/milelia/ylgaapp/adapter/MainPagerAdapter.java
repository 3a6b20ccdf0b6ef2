/*
 * Supplies the main screen's four pages. Titles are read from string resources once, their count
 * sets the page count, and getItem builds a new fragment for a position.
 */
package net.milelia.ylgaapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.calllist.CallListFragment;
import net.milelia.ylgaapp.calllist.CallListFragment2;
import net.milelia.ylgaapp.calllist.RecordListFragment;
import net.milelia.ylgaapp.calllist.SecondCallListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    Context context;
    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        titles = new String[4];
        titles[0]= context.getString(R.string.pager_title_all);
        titles[1]= context.getString(R.string.pager_title_out);
        titles[2]= context.getString(R.string.pager_title_in);
        titles[3]= context.getString(R.string.pager_title_important);
    }

    @Override
    public int getCount() {
        return titles.length;
    }
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to the four fragment classes; any other position falls back to
        // RecordListFragment.
        switch (position){
            case 0:
                return new RecordListFragment();
            case 1:
                return new CallListFragment();
            case 2:
                return new SecondCallListFragment();
            case 3:
                return new CallListFragment2();
        }
        return new RecordListFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so only positions 0 to 3 are valid.
        return titles[position];
    }
}
