/*
 * Reschedules the reminder alarm after a reboot and posts the reminder when the alarm fires. On
 * any non-boot broadcast it stores the context and asks NotificationExternalItemsManager for an
 * unseen post id, falling back to a random bundled wallpaper. Either way it builds a notification
 * that opens MainActivity, passing the origin and item id as extras. setNotification lets an
 * activity fire the receiver right away through a one-shot alarm.
 */
package com.welriren.tenderimages.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welriren.tenderimages.Helper;
import com.welriren.tenderimages.MainActivity;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.Wallpapers;

public class CustomNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must be set by onReceive before run or showExternalItemsNotification is called, since both
     * read it instead of taking a context.
     */
    private Context context;
    private CustomNotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = new CustomNotificationManager(context);
        // AlarmManager alarms are cleared when the device restarts, so on boot only the schedule
        // is restored from the stored frequency and no notification is shown.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            //Set the alarm here.
            this.notificationManager.createNotification();
        } else {
            this.context = context;

            // Any other broadcast, including the scheduled alarm, shows a notification now.
            this.run(context.getResources().getString(R.string.package_name), context.getResources().getString(R.string.lang));
        }
    }

    public void run(final String appPackageName, String lang) {
        final NotificationExternalItemsManager nim = new NotificationExternalItemsManager(context);

        final NotificationItem randomItem = nim.getRandomItem();

        // A null item means no external post ids are stored or they could not be read; only then
        // are local wallpapers used.
        if (randomItem != null) {
            this.showExternalItemsNotification(randomItem.getTitle());
        } else {
            this.showLocalItemsNotification(context);
        }
    }

    public void showExternalItemsNotification(String postId) {
        Intent notificationIntent = new Intent(context, MainActivity.class);

        // The origin extra tells whether notificationItemId carries an external post id or a local
        // asset name.
        notificationIntent.putExtra("notificationOrigin", "external");
        notificationIntent.putExtra("notificationItemId", postId);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT: a later PendingIntent with the same intent
        // takes the new extras. Both notification kinds share this and notification id 0, so
        // each replaces the last.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getResources().getString(R.string.notification_title))
                .setContentText(context.getResources().getString(R.string.notification_subtitle))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);

        Notification notification = builder.build();

        mNotificationManager.notify(0, notification);
    }

    public void showLocalItemsNotification(Context context) {
        Wallpapers wallpapers = new Wallpapers(context);
        NotificationLocalItemsManager nim = new NotificationLocalItemsManager(context, wallpapers.getWallpaperList());

        final NotificationItem randomItem = nim.getRandomItem();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        notificationIntent.putExtra("notificationOrigin", "local");
        // String.valueOf turns a null title into the text "null" rather than a null extra.
        notificationIntent.putExtra("notificationItemId", String.valueOf(randomItem.getTitle()));

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The item's title is used as the asset name, and the decoded picture becomes the expanded
        // big-picture view of the notification.
        final Bitmap bitmap = Helper.getBitmapFromAsset(context, randomItem.getTitle());

        builder.setContentTitle(context.getResources().getString(R.string.notification_title))
                .setContentText(context.getResources().getString(R.string.notification_subtitle))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap));

        Notification notification = builder.build();

        mNotificationManager.notify(0, notification);
    }

    public void setNotification(SherlockFragmentActivity activity) {
        Intent intent = new Intent(activity, CustomNotificationBroadcastReceiver.class);
        // Its own request code keeps this PendingIntent separate from the one
        // CustomNotificationManager schedules with request code 0, so it does not replace it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 234324243, intent, 0);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm at the current time fires almost at once, sending onReceive down its
        // non-boot path to show a notification immediately.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    }
}
