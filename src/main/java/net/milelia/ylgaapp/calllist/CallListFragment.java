/*
 * Shows the call list in an AmazingListView backed by a CallListAdapter built with list mode 1. It
 * switches the action bar between a normal state (settings, search) and a selection state (share,
 * delete). onCreate registers the fragment with MainActivity as its resume and refresh listener.
 * onCreateView builds the adapter, and the list is reloaded on resume, on MainActivity callbacks
 * and on local ACTION_UPDATE_VIEW broadcasts. The package-private fields adapter, activity,
 * optionsMenu and searchText are read and written by the small listener classes in this package.
 * Menu creation reads the adapter, so it depends on onCreateView having run first; onCreateView is
 * also where setHasOptionsMenu is called.
 */
package net.milelia.ylgaapp.calllist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.milelia.ylgaapp.BuildFlags;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.SettingActivity;
import net.milelia.ylgaapp.adapter.CallListAdapter;
import net.milelia.ylgaapp.callback.Callback;

public class CallListFragment extends Fragment implements MainActivity.ResumeListener, MainActivity.PageRefreshListener, Callback {
    /**
     * Stays null when ads are disabled, or when construction in loadInterstitialAd throws. The
     * settings item then opens settings directly.
     */
    private InterstitialAd interstitialAd;
    private AmazingListView listView;
    CallListAdapter adapter;
    /**
     * Passed to the CallListAdapter constructor. onCreate sets it to 1 before onCreateView uses
     * it; the record list uses 0.
     */
    private int listMode;
    /**
     * Captured once in onCreate. The same reference is used later for the adapter, the action bar,
     * and registering and unregistering the broadcast receiver.
     */
    MainActivity activity;
    /**
     * Null until onCreateOptionsMenu runs. The listeners in this package use it to toggle item
     * visibility.
     */
    Menu optionsMenu;
    private BroadcastReceiver refreshReceiver = new ThirdCallReceiver(this);
    /**
     * The query most recently applied to the adapter. CallSearchListener compares new text against
     * it, ignoring case, to skip filtering that would change nothing.
     */
    String searchText = "";
    CallListAdapter.SelectionListener selectionListener = new CallSelectionListener(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which hands it to the adapter.
        this.listMode = 1;
        this.activity = (MainActivity) getActivity();
        // MainActivity calls back through onResumed and refresh, and both reload the adapter.
        this.activity.setResumeListener(this);
        this.activity.setRefreshListener(this);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already present before inflating R.menu.main, so rebuilding the menu does
        // not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        this.optionsMenu = menu;
        // The visibility is rebuilt from the adapter's current mode, so a menu recreated
        // mid-selection keeps the share and delete actions. select_all keeps its inflated default
        // in this branch.
        if (this.adapter.isSelectMode()) {
            menu.findItem(R.id.setting).setVisible(false);
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.back).setVisible(false);
            menu.findItem(R.id.share).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
            this.activity.getActionBar().setIcon(getResources().getDrawable(R.drawable.ic_back));
        } else {
            this.activity.getActionBar().setTitle(getString(R.string.app_name));
            this.activity.getActionBar().setIcon(getResources().getDrawable(R.drawable.icon_call_recorder));
            menu.findItem(R.id.setting).setVisible(true);
            menu.findItem(R.id.search).setVisible(true);
            menu.findItem(R.id.back).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.select_all).setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.search);
        // A new SearchView is made each time the menu is built. It uses the action bar's themed
        // context so it matches the bar's styling.
        SearchView searchView = new SearchView(getActivity().getActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        searchItem.collapseActionView();
        MenuItemCompat.setActionView(searchItem, searchView);
        // Makes sure the new view starts collapsed to its icon.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        searchView.setOnQueryTextListener(new CallSearchListener(this));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Requests onCreateOptionsMenu. A failure here is only logged, and view setup
            // continues.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View rootView = inflater.inflate(R.layout.list_call, container, false);
        this.listView = rootView.findViewById(R.id.listview_call);
        // The header view is inflated against the list so its layout params fit, but it is not
        // attached (false).
        this.listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_composer_header, this.listView, false));
        // Uses the activity captured in onCreate and listMode 1.
        this.adapter = new CallListAdapter(this.activity, this.listView, this.listMode);
        this.listView.setAdapter(this.adapter);
        this.adapter.setSelectionListener(this.selectionListener);
        try {
            // The ad is only requested when BuildFlags.adsEnabled is set. If loading throws after
            // construction, interstitialAd is non-null but never loaded, and the settings case
            // handles that through isLoaded.
            if (BuildFlags.adsEnabled) {
                loadInterstitialAd();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (this.activity != null) {
            // Paired with the unregister in onDestroyView. Both use the activity captured in onCreate.
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.refreshReceiver, new IntentFilter(MainActivity.ACTION_UPDATE_VIEW));
        }
        return rootView;
    }

    public void onDestroyView() {
        try {
            if (this.activity != null) {
                // Errors are logged so super.onDestroyView always runs.
                LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.refreshReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case ends in a break, and the result of the superclass call is returned for all
        // items.
        switch (item.getItemId()) {
            // The home icon clears the selection, then re-reads the adapter's mode. If selection
            // mode ended, the normal menu is restored; if it did not, share and delete stay
            // visible.
            case android.R.id.home:
                this.adapter.clearSelection();
                if (!this.adapter.isSelectMode()) {
                    try {
                        this.activity.getActionBar().setTitle(getString(R.string.app_name));
                        this.optionsMenu.findItem(R.id.setting).setVisible(true);
                        this.optionsMenu.findItem(R.id.search).setVisible(true);
                        this.optionsMenu.findItem(R.id.back).setVisible(false);
                        this.optionsMenu.findItem(R.id.share).setVisible(false);
                        this.optionsMenu.findItem(R.id.delete).setVisible(false);
                        this.optionsMenu.findItem(R.id.select_all).setVisible(false);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                this.optionsMenu.findItem(R.id.setting).setVisible(false);
                this.optionsMenu.findItem(R.id.search).setVisible(false);
                this.optionsMenu.findItem(R.id.back).setVisible(false);
                this.optionsMenu.findItem(R.id.share).setVisible(true);
                this.optionsMenu.findItem(R.id.delete).setVisible(true);
                break;
            // Same handling as the home icon, without the try/catch.
            case R.id.back:
                this.adapter.clearSelection();
                if (!this.adapter.isSelectMode()) {
                    this.activity.getActionBar().setTitle(getString(R.string.app_name));
                    this.optionsMenu.findItem(R.id.setting).setVisible(true);
                    this.optionsMenu.findItem(R.id.search).setVisible(true);
                    this.optionsMenu.findItem(R.id.back).setVisible(false);
                    this.optionsMenu.findItem(R.id.share).setVisible(false);
                    this.optionsMenu.findItem(R.id.delete).setVisible(false);
                    this.optionsMenu.findItem(R.id.select_all).setVisible(false);
                    break;
                }
                this.optionsMenu.findItem(R.id.setting).setVisible(false);
                this.optionsMenu.findItem(R.id.search).setVisible(false);
                this.optionsMenu.findItem(R.id.back).setVisible(false);
                this.optionsMenu.findItem(R.id.share).setVisible(true);
                this.optionsMenu.findItem(R.id.delete).setVisible(true);
                break;
            // If an ad is loaded it is shown, and CallAdCloseListener opens settings when it
            // closes. With no ad or an unfinished load, settings opens straight away.
            case R.id.setting:
                if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                }
                this.interstitialAd.show();
                break;
            case R.id.share:
                // The adapter acts on the currently selected rows.
                this.adapter.shareSelected();
                break;
            case R.id.delete:
                // After deleting, the normal menu state is applied without checking isSelectMode
                // again.
                this.adapter.deleteSelected();
                this.activity.getActionBar().setTitle(getString(R.string.app_name));
                this.optionsMenu.findItem(R.id.setting).setVisible(true);
                this.optionsMenu.findItem(R.id.search).setVisible(true);
                this.optionsMenu.findItem(R.id.back).setVisible(false);
                this.optionsMenu.findItem(R.id.share).setVisible(false);
                this.optionsMenu.findItem(R.id.delete).setVisible(false);
                this.optionsMenu.findItem(R.id.select_all).setVisible(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadInterstitialAd() {
        // loadAd completes asynchronously, and isLoaded stays false until it does. Pressing
        // settings before then opens settings without the ad.
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId(getString(R.string.ads_id_full));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new CallAdCloseListener(this));
    }

    /**
     * MainActivity's ResumeListener callback, registered in onCreate.
     */
    public void onResumed() {
        this.adapter.reloadList();
    }

    /**
     * The list is reloaded on every resume, before the view check, so data refreshes even when
     * there is no view.
     */
    public void onResume() {
        this.adapter.reloadList();
        if (getView() == null) {
            return;
        }
        // The root view has to be focusable in touch mode and hold focus, or it receives no key
        // events for the listener set next.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new ThirdBackKeyListener(this));
        super.onResume();
    }

    /**
     * MainActivity's PageRefreshListener callback.
     */
    public void refresh() {
        this.adapter.reloadList();
    }
}
