/*
 * Manages the app's status-bar notices around recording. updateNotification posts either an
 * ongoing recording notice or a finished notice naming the called contact, and showRecordError
 * posts a failure notice under the same id, so each replaces the last. The static recording flag
 * tracks whether the ongoing notice is up, and cancelNotification removes the notice only when
 * forced or when that flag is false. On API 26 and above, both posting methods first delete every
 * other channel and create the single versioned channel. startForegroundNotification works apart
 * from these, putting a Service in the foreground under id 101 on its own channel.
 */
package net.milelia.ylgaapp.recording;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.R;

public class NotificationHelper
{
    /**
     * One id shared by the recording, finished and error notices, so posting one replaces
     * whichever is showing.
     */
    private static final int NOTIFICATION_ID = 234364;
    /**
     * The only channel kept: the posting methods delete every channel with a different id.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "call_record_version_1.41.3557.196";

    /**
     * Set by updateNotification and cleared by cancelNotification. It decides whether an unforced
     * cancel removes the notice.
     */
    public static boolean recording = false;

    public static void startForegroundNotification(Service context)
    {
        // Below API 26 nothing happens, and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= 26)
        {
            String channelId = "my_fake_notif";

            // Under IMPORTANCE_NONE, notices on this channel are not shown to the user.
            NotificationChannel channel = new NotificationChannel(channelId, "My fake notif", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            Notification notification = notificationBuilder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();

            // Id 101 is distinct from NOTIFICATION_ID, so foreground start and stop never touch
            // the recording notices.
            context.startForeground(101, notification);
        }
    }

    public static void stopForegroundNotification(Service context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the id 101 notice, and the recording and error notices stay.
        notificationManager.cancel(101);
    }

    public static void showRecordError(Context context)
    {

        try
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try
            {
                // Wraps an empty Intent, so a tap carries no target activity.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                if (Build.VERSION.SDK_INT >= 26)
                {
                    try
                    {
                        // Deleting the other channels leaves NOTIFICATION_CHANNEL_ID as the app's
                        // only channel. Failures here are logged and skipped.
                        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                        for (NotificationChannel channel : channels)
                        {
                            if (!NOTIFICATION_CHANNEL_ID.equals(channel.getId()))
                                notificationManager.deleteNotificationChannel(channel.getId());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Uses the same channel id as updateNotification with a different name.
                    // Re-creating an existing channel updates its name, so the shown channel name
                    // follows whichever method ran last.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "ACME_CALL_RECORD_ERR", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationChannel.setSound(null, null);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_notiff_recording)
                        .setTicker(context.getString(R.string.app_name))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(false)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.str_fail_to_record_call));

                Notification notification = builder.build();
                // Assigning flags replaces everything the builder set, leaving only AUTO_CANCEL,
                // so a tap dismisses the notice.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            // Reached only when a failure escapes the inner try. The cancel is forced even if
            // recording is set.
            cancelNotification(context, true);
            ex.printStackTrace();
        }
    }

    /**
     * true posts the ongoing recording notice. false posts a finished notice naming the contact
     * for number, then tells MainActivity to reload. A null showNotification throws when unboxed,
     * and the outer catch then cancels the notice.
     */
    public static void updateNotification(Context context, String number, Boolean showNotification)
    {
        Log.d("updateNotification", "updateNotification");
        try
        {
            recording = showNotification;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26)
            {
                try
                {
                    List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                    for (NotificationChannel channel : channels)
                    {
                        if (!NOTIFICATION_CHANNEL_ID.equals(channel.getId()))
                            notificationManager.deleteNotificationChannel(channel.getId());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "ACME_CALL_RECORD", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationChannel.setSound(null, null);
            }

            // The branch decides between the ongoing notice and the finished notice. Both use
            // NOTIFICATION_ID, so the finished notice replaces the recording one.
            if (showNotification)
            {
                try
                {
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.ic_notiff_recording)
                            .setTicker(context.getString(R.string.app_name))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(false)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.notification_content_recording));


                    Notification notification = builder.build();
                    // FLAG_NO_CLEAR replaces all builder flags, so the user can't swipe this away.
                    // It stays until cancelNotification or the next notice under the same id.
                    notification.flags = Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                try
                {
                    Intent notificationIntent = new Intent(context, MainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity instead of stacking
                    // a new one, which then gets the "name" extra.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("name", true);
                    // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this
                    // intent's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    String contentText = "";
                    try {
                        // getContactName falls back to number. A null or empty result, such as a
                        // contact with no display name, is replaced by the stop_recording text.
                        contentText = CallUtils.getContactName(context, number);

                        if (contentText == null || contentText.length() == 0)
                            contentText = context.getString(R.string.stop_recording);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.ic_notiff_stop)
                            .setTicker(context.getString(R.string.app_name))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(false)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(contentText);
                    Notification notification = builder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                {
                    // Sent even when posting failed, because it sits outside the inner try. It
                    // reaches only local receivers in this process, telling MainActivity to
                    // reload.
                    Intent intent = new Intent(MainActivity.ACTION_RELOAD_DATA);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
        catch (Exception ex)
        {
            cancelNotification(context, true);
            ex.printStackTrace();
        }
    }

    public static void cancelNotification(Context context, boolean remove)
    {
        try
        {
            // remove forces the cancel. Otherwise the notice goes only when no recording is
            // flagged, so an ongoing recording notice survives an unforced call.
            if (remove || !recording)
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NOTIFICATION_ID);
                recording = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
