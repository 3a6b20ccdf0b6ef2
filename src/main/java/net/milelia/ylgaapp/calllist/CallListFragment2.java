/*
 * Shows a call list in an AmazingListView backed by a CallListAdapter, and keeps the action bar
 * menu in step with the adapter's selection mode. onCreate registers the fragment with the hosting
 * MainActivity for resume and refresh callbacks. onCreateView builds the list and adapter,
 * optionally loads an interstitial ad and registers a local broadcast receiver;
 * onCreateOptionsMenu inflates the menu and installs a SearchView. The menu has two layouts:
 * selection mode, where share and delete show, and normal mode, where the title is reset and
 * setting and search show. Helper classes in this package read the package-private adapter, menu,
 * activity and query fields.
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

public class CallListFragment2 extends Fragment implements MainActivity.ResumeListener, MainActivity.PageRefreshListener, Callback {

    /**
     * Stays null until onCreateView runs; onCreateOptionsMenu and onResume use it without a check,
     * so they depend on that order.
     */
    CallListAdapter adapter;

    /**
     * Set in onCreateOptionsMenu and kept so the option handlers and selection callbacks can
     * change item visibility later; SelectionModeCallback skips its update while this is null.
     */
    Menu menu;
    /**
     * Broadcast Receiver
     */
    private BroadcastReceiver receiver = new RecordRefreshReceiver(this);

    /**
     * AmazingListView
     */
    private AmazingListView listView;

    /**
     * Interstitial Ad Object
     */
    private InterstitialAd interstitialAd;

    /**
     * Set from getActivity in onCreate; used to reach the action bar and as the context for
     * registering and unregistering the receiver.
     */
    MainActivity activity;

    /**
     * Mode
     */
    private int mode;

    /**
     * Last search text handed to the adapter filter; CallSearchListener2 compares new text with it
     * ignoring case. Because it starts empty, an empty first change such as "" is skipped.
     */
    String query = "";

    /**
     * Built at field initialization with this fragment and given to the adapter in onCreateView;
     * through it the adapter reports selection mode changes to the menu.
     */
    CallListAdapter.SelectionListener selectionListener = new SelectionModeCallback(this);

    /**
     * Load Interstitial Ad
     */
    private void loadInterstitialAd(){
        // The ad unit id comes from a string resource. The listener set below opens settings when
        // the ad closes, which is how the setting menu item reaches SettingActivity after showing
        // the ad.
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId(getString(R.string.ads_id_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    /**
     * The MainActivity resume and page-refresh callbacks both just reload the adapter list.
     */
    @Override
    public void onResumed() {
        this.adapter.reloadList();
    }

    @Override
    public void refresh() {
        this.adapter.reloadList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value is passed to the CallListAdapter constructor in onCreateView, so onCreate
        // must run first.
        this.mode = 3;
        // The cast requires the host to be a MainActivity; registering here makes this fragment
        // the activity's resume and refresh listener.
        this.activity = (MainActivity) getActivity();
        this.activity.setResumeListener(this);
        this.activity.setRefreshListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing before inflating keeps repeated calls from adding the main menu items a second
        // time.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        // The adapter read just below is the one created in onCreateView, so a menu rebuilt while
        // items are selected still comes up in the selection layout.
        this.menu = menu;

        //action modeがtrueのときはセッティングを非表示にする
        if(adapter.isSelectMode()){
            // Selection layout: the icon switches to the back arrow; select_all is left as
            // inflated in this branch.
            menu.findItem(R.id.setting).setVisible(false);
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.back).setVisible(false);
            menu.findItem(R.id.share).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
            this.activity.getActionBar().setIcon(getResources().getDrawable(R.drawable.ic_back));
        }else{
            // Normal layout: title reset to the app name, launcher icon restored, and only setting
            // and search shown.
            this.activity.getActionBar().setTitle(getString(R.string.app_name));
            this.activity.getActionBar().setIcon(getResources().getDrawable(R.drawable.icon_call_recorder));
            menu.findItem(R.id.setting).setVisible(true);
            menu.findItem(R.id.search).setVisible(true);
            menu.findItem(R.id.back).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.select_all).setVisible(false);
        }

        final MenuItem searchItem = menu.findItem(R.id.search);

        // The SearchView is built with the action bar's themed context and becomes the search
        // item's action view, always shown as an action.
        SearchView searchView = new SearchView(getActivity().getActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // Collapsing the item and forcing the iconified state makes each rebuilt menu start with
        // search closed.
        searchItem.collapseActionView();
        MenuItemCompat.setActionView(searchItem, searchView);

        if (!searchView.isIconified()) {
           searchView.setIconified(true);
        }

        // Each text change goes to CallSearchListener2, which compares it with the query field
        // before filtering.
        searchView.setOnQueryTextListener(new CallSearchListener2(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Requesting an options menu here is what makes the framework call
            // onCreateOptionsMenu; a failure is only logged.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = inflater.inflate(R.layout.list_call, container, false);
        this.listView = v.findViewById(R.id.listview_call);

        // The pinned header is inflated against the list for its layout parameters but not
        // attached to it.
        this.listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_composer_header, this.listView, false));
        this.adapter = new CallListAdapter(this.activity, this.listView, this.mode);
        this.listView.setAdapter(this.adapter);
        adapter.setSelectionListener(selectionListener);

        try {
            // Ads load only when BuildFlags.adsEnabled; any failure while loading is logged and
            // the view is still returned.
            if(BuildFlags.adsEnabled) {
                this.loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Register Broadcast
        if(this.activity != null) {
            // Registered with the activity's LocalBroadcastManager and unregistered in onDestroyView.
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(receiver, new IntentFilter(MainActivity.ACTION_UPDATE_VIEW));
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        //UnRegister Broadcast
        try {
            if(this.activity != null) {
                // Errors while unregistering are logged so they do not stop super.onDestroyView().
                LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(receiver);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out to super.onOptionsItemSelected, so the result is always the
        // superclass value.
        switch (item.getItemId()) {
            case R.id.setting:
                // With a loaded ad, the ad is shown and InterstitialAdListener.onAdClosed opens
                // settings afterwards; with no ad, or one still loading, settings open at once.
                if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                } else {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    this.startActivity(intent);
                }
                break;
            case R.id.share:
                adapter.shareSelected();
                break;
            case R.id.delete:
                // After deletion the menu returns straight to the normal layout without asking the
                // adapter for its mode.
                adapter.deleteSelected();
                this.activity.getActionBar().setTitle(getString(R.string.app_name));
                menu.findItem(R.id.setting).setVisible(true);
                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.back).setVisible(false);
                menu.findItem(R.id.share).setVisible(false);
                menu.findItem(R.id.delete).setVisible(false);
                menu.findItem(R.id.select_all).setVisible(false);
                break;
            case android.R.id.home:
                // The home button clears the selection, then picks the layout from the mode the
                // adapter reports after clearing; only the normal-layout updates are wrapped in a
                // try that logs failures.
                adapter.clearSelection();
                if (!adapter.isSelectMode()) {
                    try {
                        this.activity.getActionBar().setTitle(getString(R.string.app_name));
                        menu.findItem(R.id.setting).setVisible(true);
                        menu.findItem(R.id.search).setVisible(true);
                        menu.findItem(R.id.back).setVisible(false);
                        menu.findItem(R.id.share).setVisible(false);
                        menu.findItem(R.id.delete).setVisible(false);
                        menu.findItem(R.id.select_all).setVisible(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    menu.findItem(R.id.setting).setVisible(false);
                    menu.findItem(R.id.search).setVisible(false);
                    menu.findItem(R.id.back).setVisible(false);
                    menu.findItem(R.id.share).setVisible(true);
                    menu.findItem(R.id.delete).setVisible(true);
                }
                break;
            case R.id.back:
                // Same steps as the home case, without the try around the normal layout.
                adapter.clearSelection();
                if (!adapter.isSelectMode()) {
                    this.activity.getActionBar().setTitle(getString(R.string.app_name));
                    menu.findItem(R.id.setting).setVisible(true);
                    menu.findItem(R.id.search).setVisible(true);
                    menu.findItem(R.id.back).setVisible(false);
                    menu.findItem(R.id.share).setVisible(false);
                    menu.findItem(R.id.delete).setVisible(false);
                    menu.findItem(R.id.select_all).setVisible(false);
                }else{
                    menu.findItem(R.id.setting).setVisible(false);
                    menu.findItem(R.id.search).setVisible(false);
                    menu.findItem(R.id.back).setVisible(false);
                    menu.findItem(R.id.share).setVisible(true);
                    menu.findItem(R.id.delete).setVisible(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The list reloads on every resume, before the view check below.
        this.adapter.reloadList();
        if (getView() == null) {
            return;
        }
        // The root view is made focusable and given focus so the key listener set next receives
        // key events; a new RecordBackKeyListener replaces the previous one on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new RecordBackKeyListener(this));
        super.onResume();
    }
}
