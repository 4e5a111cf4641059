/*
 * Builds a Dialog with no system title entirely in code. A white vertical layout holds a title
 * TextView, hidden until a non-empty title is set, and a container of rows. setItems rebuilds the
 * rows, and each row keeps its own index. A click dismisses the dialog and then reports that index
 * to the listener, and the setters return the dialog so calls can be chained before show.
 */
package lib.support.kit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 单选列表对话框：标题加一列选项，点一项先关闭对话框，再把它的位置交给监听。
 */
public class ChoiceDialog extends Dialog {

    private final TextView titleView;
    private final LinearLayout itemLayout;
    private OnChoiceListener listener;

    public ChoiceDialog(Context context) {
        super(context);
        // Must run before setContentView; it removes the system title bar so only the custom title
        // view appears.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(dp(20), dp(16), dp(20), dp(8));
        // Hidden by default, so a dialog without a title has no empty header.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setPadding(0, 0, 0, dp(8));
        root.addView(itemLayout);

        // 280dp wide, which is 735px at density 2.625; the height wraps the rows.
        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the view again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public ChoiceDialog setItems(String[] items) {
        return setItems(Arrays.asList(items));
    }

    public ChoiceDialog setItems(List<String> items) {
        // Old rows are removed first, so calling setItems again replaces the list rather than
        // adding to it.
        itemLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click lambda captures its own index.
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(items.get(i));
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(dp(20), 0, dp(20), 0);
            row.setOnClickListener(v -> {
                // Dismiss runs before the callback, so whatever the listener opens comes after
                // this dialog is dismissed.
                dismiss();
                // The listener is read at click time, so it can be set before or after setItems.
                if (listener != null) {
                    listener.onChoiceSelected(position);
                }
            });
            itemLayout.addView(row);
        }
        return this;
    }

    public ChoiceDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ChoiceDialog setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating; 20dp at density 2.625 is
        // 52.5, which becomes 53.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnChoiceListener {
        void onChoiceSelected(int position);
    }
}
