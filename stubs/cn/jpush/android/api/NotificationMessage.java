// Stand-in for the JPush push SDK's notification (cn.jpush.android.api.NotificationMessage), which
// can't be had here: what a pushed notification carries.
package cn.jpush.android.api;

public class NotificationMessage {

    /** The JSON object of the notification's custom fields. */
    public String notificationExtras = "";

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
