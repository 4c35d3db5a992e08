package com.welriren.tenderimages.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.tenderimages.Wallpaper;
import com.welriren.tenderimages.exceptions.GsonParseException;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps a persisted record of which wallpapers have already been used for a notification, and
 * picks a random unused one on request. The record is a JSON array of NotificationItem stored
 * under one key in a private preferences file. The constructor loads it, or rebuilds it from the
 * wallpaper list when it is absent, unreadable or a different length. getRandomItem marks its pick
 * in the in-memory list and writes the whole list back, so the state survives restarts. Once every
 * item has been used, all items are reset to unused.
 */
public class NotificationLocalItemsManager {
    private static final String notificationItems = "NOTIFICATION_ITEMS";
    private static final String notificationPreferences = "NOTIFICATION_ITEMS_DETAILS";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ArrayList<Wallpaper> wallpapers;
    private ArrayList<NotificationItem> notificationItemList;

    public NotificationLocalItemsManager(Context context, ArrayList<Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;

        this.prefs = context.getSharedPreferences(notificationPreferences, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.editor.commit();

        // Seeds the store on first use, then rereads it. It is rebuilt only when the item count
        // differs from the wallpaper count or parsing fails. A wallpaper list of the same length
        // keeps its stored names and notified flags.
        this.notificationItemList = this.getItemList();
    }

    private ArrayList<NotificationItem> getItemList()
    {
        ArrayList<NotificationItem> notificationItemList = new ArrayList<NotificationItem>();

        if (this.getCurrentNotificationItems().equals("")) {
            notificationItemList = this.getWallpaperListToItemList();
            this.setCurrentNotificationItemsByObject(notificationItemList);
        }

        try {
            notificationItemList = this.getCurrentNotificationItemObjects();

            // A rebuild clears every notified flag, so a change in the number of wallpapers
            // restarts the rotation.
            if(this.wallpapers.size() > notificationItemList.size() || this.wallpapers.size() < notificationItemList.size()) {
                notificationItemList = this.getWallpaperListToItemList();
                this.setCurrentNotificationItemsByObject(notificationItemList);
            }
        } catch (Exception e) {
            notificationItemList = this.getWallpaperListToItemList();
            this.setCurrentNotificationItemsByObject(notificationItemList);
            e.printStackTrace();
        }

        return notificationItemList;
    }

    public String getCurrentNotificationItems()
    {
        return this.prefs.getString(notificationItems, "");
    }

    private ArrayList<NotificationItem> getCurrentNotificationItemObjects() throws GsonParseException
    {
        String currentItemList = this.getCurrentNotificationItems();

        Gson gson = new Gson();

        ArrayList<NotificationItem> currentItemListObject = new ArrayList<NotificationItem>();

        try {
            NotificationItem[] notificationItems = gson.fromJson(currentItemList, NotificationItem[].class);

            for (NotificationItem item : notificationItems)
                currentItemListObject.add(item);

            return currentItemListObject;
        } catch (JsonParseException exception) {
            // Gson's JsonParseException is wrapped so that callers deal with one checked type.
            // getItemList catches it and rebuilds the list from the wallpapers.
            throw new GsonParseException(exception);
        }
    }

    private void setCurrentNotificationItems(String jsonItems)
    {
        this.editor.putString(notificationItems, jsonItems);
        this.editor.commit();
    }

    private void setCurrentNotificationItemsByObject(ArrayList<NotificationItem> items)
    {
        Gson gson = new Gson();

        String json = gson.toJson(items);

        this.setCurrentNotificationItems(json);
    }

    /**
     * Item ids are the wallpapers' positions in the list, starting at 0. updateItemListByObject
     * relies on these ids to find the item to update. Each item starts as not yet notified.
     */
    private ArrayList<NotificationItem> getWallpaperListToItemList()
    {
        ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();

        int counter = 0;

        for (Wallpaper wallpaper : this.wallpapers) {
            items.add(new NotificationItem(counter, wallpaper.getBigWallpaperName(), false));
            counter++;
        }

        return items;
    }

    public NotificationItem getRandomItem()
    {
        ArrayList<NotificationItem> notNotifiedItems = new ArrayList<NotificationItem>();

        for(int i=0; i < this.notificationItemList.size(); i++)
        {
            if(!this.notificationItemList.get(i).hasBeenNotified())
                notNotifiedItems.add(this.notificationItemList.get(i));
        }

        // When all items are used, the list is rebuilt with every flag cleared and saved. The
        // candidates are then reread from storage, so they are separate objects from
        // notificationItemList.
        if(notNotifiedItems.size() == 0)
        {
            this.notificationItemList = this.getWallpaperListToItemList();
            this.setCurrentNotificationItemsByObject(this.notificationItemList);

            try {
                notNotifiedItems = this.getCurrentNotificationItemObjects();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Random randomizer = new Random();
        NotificationItem randomItem = notNotifiedItems.get(randomizer.nextInt(notNotifiedItems.size()));

        randomItem.setHasBeenNotified(true);

        // Because the pick may be a separate object from the one in notificationItemList, its new
        // state is copied onto the matching id before the list is saved.
        this.notificationItemList = this.updateItemListByObject(this.notificationItemList, randomItem);

        this.setCurrentNotificationItemsByObject(this.notificationItemList);

        return randomItem;
    }

    /**
     * Updates the entries in place and returns the same list it was given. An id with no match
     * leaves the list unchanged.
     */
    private ArrayList<NotificationItem> updateItemListByObject(ArrayList<NotificationItem> items, NotificationItem item)
    {
        for(int i = 0; i < items.size(); i++)
        {
            if(item.getId() == items.get(i).getId())
                items.get(i).replace(item);
        }

        return items;
    }
}
