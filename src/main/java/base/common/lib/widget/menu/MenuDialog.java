/*
 * Builds its whole view tree in code: a vertical root holds a hidden title row, a container that
 * setItems refills, and a cancel row that only dismisses. Each item row captures its own index,
 * and the listener is read at click time, so setOnItemClickListener may come before or after
 * setItems. The window sits at the bottom at full width, and a touch outside dismisses it.
 */
package base.common.lib.widget.menu;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：标题、各菜单项和"取消"。点一项先关闭菜单，再把它的位置交给监听。
 */
public class MenuDialog extends Dialog {

    private final LinearLayout itemLayout;
    private final TextView titleView;
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MenuDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F3F3F3"));

        titleView = createRow(context, null);
        titleView.setTextColor(Color.parseColor("#777777"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Stays hidden until setTitle gets non-empty text, so an untitled menu shows no blank row.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemLayout);

        TextView cancelView = createRow(context, "取消");
        cancelView.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancelView, cancelParams);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width combined with bottom gravity makes the dialog lie along the bottom edge
            // of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Overrides Dialog's own title, which FEATURE_NO_TITLE removed; null or empty text hides
        // the row again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * 换成这组菜单项，点击位置按这组的顺序算。
     */
    public void setItems(List<MenuItem> newItems) {
        // The list is copied, so later changes to newItems leave the menu alone until setItems is
        // called again.
        items.clear();
        items.addAll(newItems);
        itemLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = createRow(getContext(), items.get(i).text);
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1-pixel top margin, in raw pixels and not dp, lets the background show as a thin
            // divider between rows.
            params.topMargin = 1;
            itemLayout.addView(row, params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showMenu() {
        show();
    }

    private TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setBackgroundColor(Color.WHITE);
        row.setMinHeight(dp(48));
        return row;
    }

    private int dp(int value) {
        // The added 0.5 rounds to the nearest pixel: at density 1.33125, dp(8) is 10.65 + 0.5 =
        // 11.15, which truncates to 11.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
