/*
 * Persists the external post ids used for reminders as a JSON array of NotificationItem in private
 * shared preferences, and hands them out one at a time. save replaces the stored list only when
 * the incoming ids differ, so the notified flags survive repeated saves of the same ids.
 * getRandomItem picks an item not yet notified, marks it and writes the list back. Once every item
 * has been shown, it starts a new round.
 */
package com.welriren.tenderimages.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.tenderimages.exceptions.GsonParseException;

import java.util.ArrayList;
import java.util.Random;

public class NotificationExternalItemsManager {
    private static final String notificationPreferences = "NOTIFICATION_EXTERNAL_ITEMS_DETAILS";
    private static final String notificationItems = "NOTIFICATION_EXTERNAL_ITEMS";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public NotificationExternalItemsManager(Context context) {
        this.prefs = context.getSharedPreferences(notificationPreferences, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.editor.commit();
    }

    /**
     * Ids are numbered from 0 upward in the order given, all unnotified; an empty list leaves the
     * stored data untouched.
     */
    public void save(ArrayList<String> postIds) {
        final ArrayList<NotificationItem> items = this.getNotificationItemsByPostIds(postIds);

        if (items.size() > 0) {
            try {
                final ArrayList<NotificationItem> storedItems = this.parseJSONToNotificationItems(this.getCurrentNotificationJSONItems());
                // Example: stored [a, b] and incoming [b, a] have the same size and every title is
                // found, so the stored list and its flags are kept. Incoming [a, c] misses c, so
                // everything is overwritten and all flags are cleared.
                if (items.size() != storedItems.size()) {
                    this.setCurrentNotificationItemsByNotificationItemList(items);
                } else {
                    final ArrayList<Boolean> founds = new ArrayList<Boolean>();

                    for (int i = 0; i < items.size(); i++) {
                        Boolean found = false;

                        // Only checks that each incoming title appears somewhere in the stored
                        // list, so a repeated incoming title matches the same stored entry.
                        for (int j = 0; j < storedItems.size(); j++) {
                            if (items.get(i).getTitle().equals(storedItems.get(j).getTitle())) {
                                found = true;
                            }
                        }

                        founds.add(found);
                    }

                    boolean isOk = true;
                    for (Boolean f : founds) {
                        if (!f) {
                            isOk = false;
                        }
                    }

                    if (!isOk) {
                        this.setCurrentNotificationItemsByNotificationItemList(items);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                this.setCurrentNotificationItemsByNotificationItemList(items);
            }
        }
    }

    public int size() {
        int size = 0;

        // A store with no text or unreadable text counts as zero items.
        if (!this.getCurrentNotificationJSONItems().equals("")) {
            try {
                size = this.parseJSONToNotificationItems(this.getCurrentNotificationJSONItems()).size();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    public String getCurrentNotificationJSONItems() {
        return this.prefs.getString(NotificationExternalItemsManager.notificationItems, "");
    }

    private void setCurrentNotificationJSONItems(String jsonItems) {
        this.editor.putString(notificationItems, jsonItems);
        this.editor.commit();
    }

    private void setCurrentNotificationItemsByNotificationItemList(ArrayList<NotificationItem> items) {
        final Gson gson = new Gson();
        final String json = gson.toJson(items);

        this.setCurrentNotificationJSONItems(json);
    }

    private ArrayList<NotificationItem> parseJSONToNotificationItems(String json) throws GsonParseException {
        final ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();

        // With no stored text the result is an empty list. Gson parse errors are rethrown wrapped
        // in GsonParseException, so callers catch one checked type.
        if (!json.equals("")) {
            Gson gson = new Gson();

            try {
                final NotificationItem[] items = gson.fromJson(json, NotificationItem[].class);

                for (NotificationItem item : items) {
                    notificationItems.add(item);
                }
            } catch(JsonParseException e) {
                throw new GsonParseException(e);
            }
        }

        return notificationItems;
    }

    private ArrayList<NotificationItem> getNotificationItemsByPostIds(ArrayList<String> postIds) {
        final ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();

        int counter = 0;
        for (String postId : postIds) {
            items.add(new NotificationItem(counter, postId, false));

            counter++;
        }

        return items;
    }

    public NotificationItem getRandomItem() {
        NotificationItem item = null;

        try {
            final ArrayList<NotificationItem> notificationItems = this.parseJSONToNotificationItems(this.getCurrentNotificationJSONItems());
            final ArrayList<NotificationItem> notNotifiedItems = new ArrayList<NotificationItem>();
            int i;

            for (i = 0; i < notificationItems.size(); i++) {
                if (!notificationItems.get(i).hasBeenNotified()) {
                    notNotifiedItems.add(notificationItems.get(i));
                }
            }

            // Every item has been shown, so all flags are reset and the full list becomes the
            // pool, starting a new round.
            if (notNotifiedItems.size() == 0) {
                for (i = 0; i < notificationItems.size(); i++) {
                    notificationItems.get(i).setHasBeenNotified(false);
                    notNotifiedItems.add(notificationItems.get(i));
                }
            }

            // No stored items at all
            if (notNotifiedItems.size() == 0) {
                // Nothing is stored: null is returned without writing back, and the receiver then
                // falls back to local wallpapers.
                return null;
            }

            final Random randomizer = new Random();

            // Example: with three items where a and b are already notified, the pool is [c], so c
            // is chosen. The next call finds none unnotified, resets all three and picks from the
            // full set.
            item = notNotifiedItems.get(randomizer.nextInt(notNotifiedItems.size()));

            // The chosen object is an element of notificationItems itself, so this flag is already
            // set in the list before the id-based update below.
            item.setHasBeenNotified(true);

            final ArrayList<NotificationItem> newNotificationList = this.updateNotificationItemInNotificationListByObject(notificationItems, item);

            this.setCurrentNotificationItemsByNotificationItemList(newNotificationList);
        } catch(GsonParseException e) {
            // On a parse failure the item stays null and the stored text is not changed.
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Overwrites each element whose id matches, in place, and returns the same list. Ids written
     * by save are unique, so at most one entry changes.
     */
    private ArrayList<NotificationItem> updateNotificationItemInNotificationListByObject(final ArrayList<NotificationItem> items, final NotificationItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getId() == items.get(i).getId()) {
                items.get(i).replace(item);
            }
        }

        return items;
    }
}
