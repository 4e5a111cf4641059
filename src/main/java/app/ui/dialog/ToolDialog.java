/*
 * Builds a plain AlertDialog list from each ToolItem's text and reports the tapped row's index,
 * not the item's id. Items are read when show runs, and the listener is read when a row is tapped.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出若干 ToolItem 供选择的对话框。点中一项后关闭，并把该项的位置交给监听器。
 */
public class ToolDialog {

    private final Context context;
    /**
     * Starts empty so show works before setItems. setItems keeps the caller's list itself, so
     * later changes to that list appear on the next show.
     */
    private List<ToolItem> items = new ArrayList<>();
    private OnToolItemSelectedListener listener;

    public ToolDialog(Context context) {
        this.context = context;
    }

    public void setItems(List<ToolItem> items) {
        this.items = items;
    }

    public void setListener(OnToolItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).text;
        }
        new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onToolItemSelected(which);
                        }
                    }
                })
                .show();
    }

    public interface OnToolItemSelectedListener {
        void onToolItemSelected(int position);
    }
}
