/*
 * Reminder entry with a numeric id, a title holding a post id or asset name, and whether it has
 * already been shown. Gson fills the fields when the list is read back, and replace copies all
 * three fields from another item.
 */
package com.welriren.tenderimages.notification;

public class NotificationItem {
    private int id;
    private String title;
    private boolean hasBeenNotified;

    public NotificationItem(int id, String title, boolean hasBeenNotified) {
        this.id = id;
        this.title = title;
        this.hasBeenNotified = hasBeenNotified;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHasBeenNotified(boolean hasBeenNotified) {
        this.hasBeenNotified = hasBeenNotified;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean hasBeenNotified() {
        return this.hasBeenNotified;
    }

    public void replace(NotificationItem item) {
        this.id = item.getId();
        this.title = item.getTitle();
        this.hasBeenNotified = item.hasBeenNotified();
    }
}
