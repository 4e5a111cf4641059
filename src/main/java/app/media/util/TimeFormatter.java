/*
 * Turns a duration in seconds into hours, minutes and seconds and formats them with the
 * timer_format string resource. Zero or negative input gives 00:00:00, and anything of 100 hours
 * (360000 s) or more is capped at 99:59:59.
 */
package app.media.util;

import android.content.Context;

import com.veldafen.prirorex.yeahip.R;

public class TimeFormatter {

    public static String formatDuration(Context context, long duration) {
        if (duration <= 0) {
            return "00:00:00";
        }

        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        // For 125 this gives 2 minutes and then 5 seconds. For 3725 it gives 62 minutes, which the
        // branch below splits into 1 h, 2 min and 3725 - 3600 - 120 = 5 s.
        minutes = duration / 60;

        if (minutes < 60) {
            seconds = duration % 60;
        } else {
            // 最大只能支持99小时
            hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            // 重新计算秒
            seconds = duration - hours * 3600 - minutes * 60;
        }

        String durationString = String.format(context.getString(
                R.string.timer_format), hours, minutes, seconds);
        return durationString;
    }
}
