/*
 * Drives MainActivity's options menu with hand-built ActionMenuItems. The "Important" item only
 * has to run without breaking the flow. "Preferences" opens FragmentPreferences, where a radio
 * button picks the notification frequency. Saving stores the frequency through
 * CustomNotificationManager, reschedules or removes the alarm, shows a toast and leaves the
 * screen. The preferences screen must also survive an activity recreation.
 */
package com.welriren.tenderimages.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.welriren.tenderimages.*;
import com.welriren.tenderimages.fragment.preferences.FragmentPreferences;
import com.welriren.tenderimages.notification.CustomNotificationManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MenuPreferencesTest {
    private MainActivity a;

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
    }

    private View openPreferences() throws Exception {
        a.onOptionsItemSelected(new ActionMenuItem(a, 1, 1, 0, 0, "Preferences"));
        assertTrue(TestSupport.idleUntil(() -> shown() instanceof FragmentPreferences, 5000));
        return shown().getView();
    }

    /**
     * Saving must show the success toast and then replace the preferences fragment within 5 s.
     */
    private void save(View preferences, int radio) throws Exception {
        ((RadioButton) preferences.findViewById(radio)).performClick();
        preferences.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.preferences_successfully_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.idleUntil(() -> !(shown() instanceof FragmentPreferences), 5000));
    }

    @Test
    public void menuImportantIconAndPreferencesStoreFrequencyAndAlarm() throws Exception {
        TestSupport.startServer();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        assertTrue(TestSupport.idleUntil(() -> shown() != null, 10000));
        // Nothing is asserted for this item.
        a.onOptionsItemSelected(new ActionMenuItem(a, 2, 0, 0, 0, "Important"));
        TestSupport.idleFor(200);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        View preferences = openPreferences();
        // After recreation, the view must be read again from the restored fragment, because the
        // old one belonged to the destroyed activity.
        a = c.recreate().get(); // rotated: the open screen stays
        TestSupport.idleFor(1000);
        assertTrue(shown() instanceof FragmentPreferences);
        preferences = shown().getView();
        // Daily is the frequency selected before any save.
        assertTrue(((RadioButton) preferences.findViewById(R.id.radioNotificationDaily)).isChecked());
        save(preferences, R.id.radioNotificationWeekly);
        assertEquals(CustomNotificationManager.WEEKLY, new CustomNotificationManager(a).getCurrentNotificationFrecuency());
        // Weekly must leave exactly one alarm, repeating every 7 days.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());

        preferences = openPreferences();
        assertTrue(((RadioButton) preferences.findViewById(R.id.radioNotificationWeekly)).isChecked());
        save(preferences, R.id.radioNotificationNone);
        assertEquals(CustomNotificationManager.NONE, new CustomNotificationManager(a).getCurrentNotificationFrecuency());
        // Choosing none must leave no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
