/*
 * Covers the notification flow. CustomNotificationBroadcastReceiver posts a notification that
 * opens MainActivity at one item: a local wallpaper, or a post once external ids were saved
 * through NotificationExternalItemsManager. A boot broadcast reschedules the alarm from the stored
 * frequency. The item managers hand out every item once before starting over.
 */
package com.welriren.tenderimages.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import com.welriren.tenderimages.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /** Fires an alarm; returns the item that the posted notification opens MainActivity at. */
    private String alarm(String origin) {
        new CustomNotificationBroadcastReceiver().onReceive(c, new Intent());
        Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(c.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(origin, i.getStringExtra("notificationOrigin"));
        assertEquals(origin.equals("local"), n.extras.get(Notification.EXTRA_PICTURE) != null);
        return i.getStringExtra("notificationItemId");
    }

    @Test
    public void alarmsPostLocalWallpaperNotificationsEachOpeningItsOwnItem() {
        // Two alarms in a row must pick different wallpapers, so the choice remembers what was
        // already notified.
        String first = alarm("local"), second = alarm("local");
        assertTrue(first, first.startsWith("big_wallpaper_"));
        assertTrue(second, second.startsWith("big_wallpaper_"));
        assertNotEquals("the second opens its own wallpaper", first, second);
    }

    @Test
    public void alarmsPostExternalPostNotificationsWhenPostIdsStored() {
        new NotificationExternalItemsManager(c).save(new ArrayList<String>(Arrays.asList("102", "103")));
        // The sets are compared, so the two saved posts may come out in either order but each
        // exactly once.
        assertEquals(new HashSet<String>(Arrays.asList("102", "103")), new HashSet<String>(Arrays.asList(alarm("external"), alarm("external"))));
    }

    @Test
    public void bootReschedulesUnlessSwitchedOff() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
        // With the default frequency, a boot schedules a repeating alarm of one day.
        c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());

        // After the frequency is set to none, a boot must leave no alarm at all, including the
        // daily one scheduled just before.
        new CustomNotificationManager(c).setNotificationNoneFrecuency();
        c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void itemManagersStartANewCycleOnceAllWereNotified() {
        NotificationExternalItemsManager external = new NotificationExternalItemsManager(c);
        external.save(new ArrayList<String>(Arrays.asList("101", "102")));
        ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>(Arrays.asList(
                new Wallpaper("big_1.jpg", "medium_1.jpg"), new Wallpaper("big_2.jpg", "medium_2.jpg")));
        HashSet<String> seen = new HashSet<String>();
        // Two rounds over two items each give four distinct titles only if nothing repeats within
        // a cycle. The local manager is rebuilt every round, so its progress must be stored
        // outside the instance.
        for (int i = 0; i < 2; i++) {
            seen.add(external.getRandomItem().getTitle());
            seen.add(new NotificationLocalItemsManager(c, wallpapers).getRandomItem().getTitle());
        }
        assertEquals(4, seen.size());

        // A third request, after all items were notified, must still return an item and start a
        // new cycle.
        assertNotNull(external.getRandomItem());
        NotificationLocalItemsManager local = new NotificationLocalItemsManager(c, wallpapers);
        assertNotNull(local.getRandomItem());
        // Splitting on the marker with limit -1 gives one more part than there are markers. For
        // example, "a M b" gives 2 parts, which means 1 marker, so exactly one item is flagged in
        // the new cycle.
        assertEquals(1, external.getCurrentNotificationJSONItems().split("\"hasBeenNotified\":true", -1).length - 1);
        assertEquals(1, local.getCurrentNotificationItems().split("\"hasBeenNotified\":true", -1).length - 1);
    }
}
