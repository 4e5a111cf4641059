/*
 * Builds a loading dialog entirely in code: a LinearLayout holding a ProgressBar and an optional
 * message line on a dark translucent panel, over a transparent window. The constructor picks the
 * layout from style. cancelable and message return the dialog, so they chain before show(). dp
 * converts sizes with the screen density.
 */
package widget.dialog.core.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行文字。
 */
public class LoadingDialog extends Dialog {

    /**
     * 2：转圈在上、文字在下；其他值：转圈和文字排成一行。
     */
    private static final int STYLE_VERTICAL = 2;

    /**
     * Stays GONE until message sets non-empty text, so a dialog without one shows only the
     * spinner.
     */
    private final TextView messageView;

    public LoadingDialog(Context context, int style) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(style == STYLE_VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        // With density 2.0, dp(20) is 20·2 + 0.5 = 40.5, truncated to 40 px.
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.parseColor("#CC000000"));

        root.addView(new ProgressBar(context));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        // No bottom padding, because the root's padding already closes the panel.
        messageView.setPadding(dp(10), dp(10), dp(10), 0);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog frame, so only the root's black panel at about 80% opacity
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public LoadingDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        // The back key and outside taps follow the same flag.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public LoadingDialog message(String message) {
        messageView.setText(message);
        // Null or empty text hides the line again, so a later call can clear the message.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
