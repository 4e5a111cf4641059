package app.media.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.veldafen.prirorex.evidence.AudioRecordActivity;
import com.veldafen.prirorex.evidence.TransmissionRecordActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.receiver.NotifyBroadcastReceiver;

/**
 * Each notification uses its own channel id. The id passed to createChannel must equal the one
 * given to setChannelId, or the notification is not shown on O and later.
 */
public class NotificationHelper {

    /**
     * The ongoing quick-entry notification uses this id. Pass it to cancelNotification to remove
     * that notification.
     */
    public final static int QUICK_ENTRY_NOTIFY_ID = 1001;

    /**
     * Does nothing below O. On O and later, re-creating an existing id does not add a second
     * channel.
     */
    private static void createChannel(String id, CharSequence channel, NotificationManager nm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel c = new NotificationChannel(id, channel, importance);
            nm.createNotificationChannel(c);
        }
    }

    /**
     * 构建文件传输启动Notification
     */
    public static Notification buildUploadNotification(Context ctx, String fileName) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "upload_file";
        createChannel(channelId, ctx.getString(R.string.notify_upload_file), nm);
        Intent i = new Intent(ctx, TransmissionRecordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Upload and download both target the same activity with request code 1, so they resolve
        // to one PendingIntent. With FLAG_UPDATE_CURRENT, the most recently built one sets the
        // extras for both.
        PendingIntent p = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setContentText(ctx.getString(R.string.uploading_file_format, fileName));
        builder.setWhen(System.currentTimeMillis()).setContentIntent(p);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        // Only builds the notification. Posting it is left to the caller.
        return builder.build();
    }

    /**
     * 显示快速入口通知
     * @param ctx 上下文对象
     */
    public static void showQuickEntryNotification(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "quick_entry";
        createChannel(channelId, ctx.getString(R.string.notify_quick_entry), nm);
        Intent i = new Intent(ctx, NotifyBroadcastReceiver.class);
        i.putExtra("type", 100);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this request before a new one
        // is made.
        PendingIntent p = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder b = new Notification.Builder(ctx);
        b.setSmallIcon(R.mipmap.ic_launcher);
        b.setContentTitle(ctx.getString(R.string.notify_quick_tool));
        b.setContentText(ctx.getString(R.string.notify_quick_tool_des));
        // Ongoing, so the user cannot swipe it away. It stays until cancelNotification is called
        // with QUICK_ENTRY_NOTIFY_ID.
        b.setOngoing(true);
        b.setContentIntent(p);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b.setChannelId(channelId);
        }
        // Reusing a fixed id replaces any existing quick-entry notification instead of adding
        // another.
        nm.notify(QUICK_ENTRY_NOTIFY_ID, b.build());
    }

    /**
     * 取消通知
     * @param ctx 上下文对象
     * @param notifyId 通知ID
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }

    /**
     * 构建录音Notification
     */
    public static Notification buildAudioRecordNotification(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "audio_record";
        createChannel(channelId, ctx.getString(R.string.notify_audio_record), nm);
        Intent i = new Intent(ctx, AudioRecordActivity.class);
        i.putExtra("from", 1);
        // SINGLE_TOP delivers the intent to an activity already on top instead of starting a new
        // one. Unlike the other intents here, it has no NEW_TASK flag.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 is shared with the transfer intents, but a different target activity
        // keeps this PendingIntent separate.
        PendingIntent p = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setSmallIcon(R.drawable.record_notify);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setContentText(ctx.getString(R.string.recording));
        builder.setContentIntent(p);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    /**
     * 构建上传日志启动Notification
     *
     * @param ctx 上下文
     */
    public static Notification buildLogNotification(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "log";
        createChannel(channelId, ctx.getString(R.string.notify_log), nm);
        // No content intent is set, so tapping this notification opens nothing.
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setContentText(ctx.getString(R.string.upload_log));
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    /**
     * 构建下载通知栏
     */
    public static Notification buildDownloadNotification(Context ctx, String fileName) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "download_file";
        createChannel(channelId, ctx.getString(R.string.notify_download_file), nm);
        Intent i = new Intent(ctx, TransmissionRecordActivity.class);
        i.putExtra("is_download", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent p = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(ctx.getString(R.string.app_name));
        builder.setContentText(ctx.getString(R.string.downloading_file_format, fileName));
        builder.setWhen(System.currentTimeMillis()).setContentIntent(p);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    /**
     * 显示指定 id 的通知。只有快速入口通知（QUICK_ENTRY_NOTIFY_ID）可以这样显示，其他 id 不做任何事。
     */
    public static void showNotification(Context ctx, int notifyId) {
        if (notifyId == QUICK_ENTRY_NOTIFY_ID) {
            showQuickEntryNotification(ctx);
        }
    }

    /**
     * 取消快速入口通知。
     */
    public static void cancelNotification(Context ctx) {
        cancelNotification(ctx, QUICK_ENTRY_NOTIFY_ID);
    }
}
