/*
 * Passes all four arguments unchanged to AppUtils.setClickableText, so the clickable-span
 * behaviour lives entirely there; nothing is added here.
 */
package app.core.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.media.util.AppUtils;

/**
 * 在提示文字中的“操作指引”处加上点击事件，见 {@link AppUtils#setClickableText}。
 */
public class SpannableUtils {

    public static void setClickableSpan(Context context, TextView textView, String text, ClickableSpan span) {
        AppUtils.setClickableText(context, textView, text, span);
    }
}
