/*
 * Rejects a repeated click of the same key that arrives within a time window. The last key and the
 * last time are kept in static fields shared by every caller.
 */
package app.media.util;

public class ClickThrottle {

    private static long interval = 500;
    private static long lastTime = 0;
    private static int lastKey = -1;

    public static boolean isRepeatedClick() {
        return checkAndRecord(-1, interval);
    }

    public static boolean isRepeatedKey(int key) {
        return checkAndRecord(key, interval);
    }

    /**
     * A repeat returns true without updating lastTime, so the window runs from the last accepted
     * click. Example: key 3 at 0, 300 and 600 ms gives false, true, false.
     */
    public static boolean checkAndRecord(int key, long interval) {
        long time = System.currentTimeMillis();
        long lastClick = lastTime;
        int lastKey = ClickThrottle.lastKey;
        if (lastKey == key) {
            if (lastClick > 0 && time - lastClick < interval) {
                return true;
            } else {
                lastTime = time;
                return false;
            }
        } else {
            lastTime = time;
            ClickThrottle.lastKey = key;
            return false;
        }
    }

}
