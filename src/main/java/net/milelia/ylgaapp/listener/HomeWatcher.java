/*
 * Turns the broadcast sent when system dialogs close into listener calls for home and recent-apps
 * presses. setListener must run before register and unregister, because only it creates the
 * receiver; until then both do nothing. The inner receiver reads the watcher's listener field on
 * each broadcast, and register and unregister add and remove it on the stored context.
 */
package net.milelia.ylgaapp.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {
    private OnHomeKeyListener listener;
    private Context context;
    private IntentFilter filter;
    private HomeKeyReceiver receiver;

    public interface OnHomeKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String homeKey = "homekey";
        final String recentAppsKey = "recentapps";
        final String globalActionsKey = "globalactions";
        final String reasonKey = "reason";

        HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason;
            // Broadcasts without a reason extra are skipped; other reasons, such as globalactions,
            // are only logged.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && (reason = intent.getStringExtra(reasonKey)) != null) {
                Log.i("HomeWatcher", "receive action:" + action + ",reason:" + reason);
                if (listener != null) {
                    if (reason.equals(homeKey)) {
                        listener.onHomePressed();
                    } else if (reason.equals(recentAppsKey)) {
                        listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }

    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(OnHomeKeyListener listener) {
        this.listener = listener;
        receiver = new HomeKeyReceiver();
    }

    public void register() {
        // Uses the filter built in the constructor, which matches only
        // ACTION_CLOSE_SYSTEM_DIALOGS.
        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }
}
