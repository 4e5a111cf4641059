/*
 * Reads, writes and clears the system clipboard through the application context, so callers pass
 * no context. The readers look only at the first item of the primary clip and return an empty
 * string, not null, when nothing usable is there.
 */
package app.media.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * Clipboard工具方法：获取剪切板Html格式数据，获取剪切板Text数据
 */
public class ClipboardUtils {

    /**
     * 清空剪贴板HTML数据
     */
    public static void clearHtmlClipboard() {
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        if (clipboardManager != null) {
            // The current clip is put back, then replaced with an empty HTML clip. An exception
            // from either call is caught and printed instead of thrown.
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                ClipData clipData = ClipData.newHtmlText(null, "", "");
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空剪贴板TEXT数据
     */
    public static void clearTextClipboard() {
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        if (clipboardManager != null) {
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                // setPrimaryClip replaces the whole clip, so any HTML or URI item goes as well.
                ClipData clipData = ClipData.newPlainText("", "");
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取剪切板中的文本,以html存储，保存html数据。
     *
     * @return String
     */
    public static String getClipboardHtml() {
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        // hasPrimaryClip and a non-zero item count are checked first so that getItemAt(0) is not
        // called on an empty clip.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            String htmlText = clipboardManager.getPrimaryClip().getItemAt(0).getHtmlText();
            if (!TextUtils.isEmpty(htmlText)) {
                return htmlText;
            }
        }

        return "";
    }

    /**
     * 获取剪切板中的文本数据
     *
     * @return String
     */
    public static String getClipboardText() {
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                // The text is trimmed, so a clip of only whitespace returns an empty string.
                return String.valueOf(text).trim();
            }
        }
        return "";
    }

    private static ClipboardManager getClipboardManager() {
        // Goes through the application-wide context. The callers check for a null result.
        return (ClipboardManager) PrirorexApplicationLike.getPrirorexApplication()
                .getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(String text){
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        if (clipboardManager != null) {
            // Replaces the clip with plain text under the fixed label "Label".
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
        }
    }

    public static void copyUri(String uri){
        ClipboardManager clipboardManager = getClipboardManager();// 得到剪切板管理器
        if (clipboardManager != null) {
            // Stores the string as a raw URI item instead of as text.
            clipboardManager.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(uri)));
        }
    }
}
