/*
 * Static values the app sets before any notification is built; while unset they are 0 and null.
 */
package notification;

/** What a push message's notification shows and opens. */
public class NotificationConfig {
    public static int smallIcon;
    public static int largeIcon;
    public static Class<?> launchClass;
}
