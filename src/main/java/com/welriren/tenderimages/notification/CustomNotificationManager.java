/*
 * Stores the user's reminder frequency in shared preferences and keeps an AlarmManager schedule
 * that matches it. Each frequency setter commits the new value and then calls setNotification.
 * That method reads the value back and either cancels the alarm or sets a repeating wake-up:
 * daily, weekly on Sunday, or hourly. The alarm broadcasts to CustomNotificationBroadcastReceiver,
 * which calls createNotification after boot to restore the schedule.
 */
package com.welriren.tenderimages.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class CustomNotificationManager {
    private final static String notification = "notification";
    private final static String imageQuanty = "imageQuanty";

    /**
     * Scheduled alarms ring at 09:00:15; day 1 is Calendar.SUNDAY for the weekly case.
     */
    private final static int second = 15;
    private final static int minute = 0;
    private final static int hour = 9;
    private final static int day = 1;

    /**
     * Stored frequency codes; the preferences screen offers only NONE, DAILY and WEEKLY.
     */
    public final static int NONE = 0;
    public final static int DAILY = 1;
    public final static int WEEKLY = 2;
    public final static int CONTINUOUSLY = 3;

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public CustomNotificationManager(Context context){
        this.prefs = context.getSharedPreferences(notification, Context.MODE_WORLD_READABLE);
        // This second call replaces the first, so both the frequency and the image count live in
        // the preferences file named imageQuanty.
        this.prefs = context.getSharedPreferences(imageQuanty, Context.MODE_PRIVATE);

        this.context = context;
        this.editor = prefs.edit();
        // The editor is kept for the object's lifetime and reused by every setter.
        this.editor.commit();
    }

    public void createNotification() {
        // Reschedules on boot unless the user chose NONE; an unset value counts as DAILY.
        if (this.getCurrentNotificationFrecuency() != CustomNotificationManager.NONE) {
            this.setNotification();
        }
    }

    public void setNotificationContinuouslyFrecuency() {
        this.editor.putInt(CustomNotificationManager.notification, CustomNotificationManager.CONTINUOUSLY);
        this.editor.commit();

        setNotification();
    }

    public void setNotificationDailyFrecuency() {
        this.editor.putInt(CustomNotificationManager.notification, CustomNotificationManager.DAILY);
        this.editor.commit();

        setNotification();
    }

    public void setNotificationWeeklyFrecuency() {
        this.editor.putInt(CustomNotificationManager.notification, CustomNotificationManager.WEEKLY);
        this.editor.commit();

        setNotification();
    }

    public void setNotificationNoneFrecuency() {
        this.editor.putInt(CustomNotificationManager.notification, CustomNotificationManager.NONE);
        this.editor.commit();

        // setNotification is still called so that its NONE branch cancels the pending alarm.
        setNotification();
    }

    public int getCurrentNotificationFrecuency() {
        // Defaults to DAILY when nothing has been stored, so reminders are on until the user turns
        // them off.
        return this.prefs.getInt(CustomNotificationManager.notification, CustomNotificationManager.DAILY);
    }

    public void setImageQuanty(int quanty) {
        this.editor.putInt(CustomNotificationManager.imageQuanty, quanty);
        this.editor.commit();
    }

    public int getLastImageQuanty() {
        return this.prefs.getInt(CustomNotificationManager.imageQuanty, 0);
    }

    public boolean notificationExists() {
        boolean alarmUp = false;
        boolean exists = false;

        final Intent intent = new Intent(context, CustomNotificationBroadcastReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this reports whether
        // a broadcast with request code 0 for the receiver, as setNotification makes, still
        // exists.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null)
            alarmUp = true;

        if (alarmUp)
            exists = true;

        return exists;
    }

    private void setNotification() {
        AlarmManager alarm = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this.context, CustomNotificationBroadcastReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // intent before making a new one, so each call starts from a fresh one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());

        switch(this.getCurrentNotificationFrecuency()) {
            case NONE:
                alarm.cancel(pendingIntent);

                break;
            case DAILY:
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                time.set(Calendar.SECOND, second);

                // Example: at 10:30 today's 09:00:15 is already past, so one day is added; the
                // first alarm rings at 09:00:15 tomorrow, then every 24 hours.
                if (time.getTimeInMillis() < System.currentTimeMillis()) {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                }

                alarm.setRepeating(AlarmManager.RTC_WAKEUP , time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                break;
            case WEEKLY:
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                time.set(Calendar.SECOND, second);
                // Moves the date to the Sunday of the current calendar week; if that is already
                // past, the first alarm is pushed seven days ahead.
                time.set(Calendar.DAY_OF_WEEK, day);

                if (time.getTimeInMillis() < System.currentTimeMillis()) {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);
                }

                alarm.setRepeating(AlarmManager.RTC_WAKEUP , time.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                break;
            case CONTINUOUSLY:
                time.set(Calendar.MINUTE, minute);
                time.set(Calendar.SECOND, second);

                // Example: at 14:20 the time becomes 14:00:15, which is past, so the first alarm
                // is at 15:00:15 and then hourly.
                if (time.getTimeInMillis() < System.currentTimeMillis()) {
                    time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_HOUR);
                }

                alarm.setRepeating(AlarmManager.RTC_WAKEUP , time.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);

                break;
            default:
                break;
        }
    }
}
