/*
 * Shows one long toast at a time from the application context, cancelling the previous toast
 * before each new one.
 */
package common.ui.core.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtils 用的提示：同一时间只显示一条，新的提示替换旧的；何时隐藏由 ToastUtils 调 cancel 决定。
 */
public class ToastView {

    private final Context context;
    private Toast toast;

    public ToastView(Context context) {
        // Holding the application context keeps the stored Toast from tying up an Activity.
        this.context = context.getApplicationContext();
    }

    public void show(CharSequence message) {
        // Cancelling first makes a new message replace the old one instead of waiting behind it.
        cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
