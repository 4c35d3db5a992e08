/*
 * Shows the notification frequency setting as three radio buttons and saves the chosen one. On
 * creation it reads the stored frequency through CustomNotificationManager to pre-check a button.
 * On save it writes the checked choice back, which also reschedules the alarm, then shows a
 * confirmation toast and pops the fragment off the back stack.
 */
package com.welriren.tenderimages.fragment.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.notification.CustomNotificationManager;

public class FragmentPreferences extends SherlockFragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_preferences, container, false);

        final Button saveButton = (Button) view.findViewById(R.id.saveButton);

        final RadioButton radioNotificationDaily = (RadioButton) view.findViewById(R.id.radioNotificationDaily);
        final RadioButton radioNotificationWeekly = (RadioButton) view.findViewById(R.id.radioNotificationWeekly);
        final RadioButton radioNotificationNone = (RadioButton) view.findViewById(R.id.radioNotificationNone);

        // All three start unchecked so that only the stored frequency ends up checked; a stored
        // value with no matching button, such as CONTINUOUSLY, leaves none checked.
        radioNotificationDaily.setChecked(false);
        radioNotificationWeekly.setChecked(false);
        radioNotificationNone.setChecked(false);

        final CustomNotificationManager notificationManager = new CustomNotificationManager (this.getSherlockActivity().getApplicationContext());

        // With nothing stored the manager answers DAILY, so a fresh install shows the daily button
        // checked.
        switch (notificationManager.getCurrentNotificationFrecuency()) {
            case CustomNotificationManager.NONE:
                radioNotificationNone.setChecked(true);
                break;
            case CustomNotificationManager.DAILY:
                radioNotificationDaily.setChecked(true);
                break;
            case CustomNotificationManager.WEEKLY:
                radioNotificationWeekly.setChecked(true);
                break;
            default:
                break;
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setter stores the value and at once reschedules or cancels the alarm; if no
                // button is checked nothing is written, yet the toast and back navigation still
                // happen.
                if (radioNotificationDaily.isChecked()) {
                    notificationManager.setNotificationDailyFrecuency();
                } else if (radioNotificationWeekly.isChecked()) {
                    notificationManager.setNotificationWeeklyFrecuency();
                } else if (radioNotificationNone.isChecked()) {
                    notificationManager.setNotificationNoneFrecuency();
                }

                Toast.makeText(getSherlockActivity().getApplicationContext(), getResources().getString(R.string.preferences_successfully_saved), Toast.LENGTH_SHORT).show();

                // Popping the back stack returns to the previous screen when this fragment was
                // added as a back stack entry.
                getSherlockActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the activity's options menu.
        setHasOptionsMenu(true);
    }
}
