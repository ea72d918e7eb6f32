// Stand-in for the JPush client SDK (outside push service): a notification push; its extras are a JSON string.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
