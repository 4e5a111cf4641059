/*
 * Base prompt dialog with a title, a message, an optional check view and negative and positive
 * buttons, all inflated from one layout. The constructor's type only sets which of the check view
 * and negative button are visible; subclasses can also reach the protected views directly. Each
 * button click goes to a package-private listener class that calls the stored callback, if any,
 * and then dismisses the dialog. The check view toggles its selected state, which isChecked
 * reports. Setters return this so calls can be chained.
 */
package com.veldafen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.veldafen.prirorex.yeahip.R;

/**
 * 描述 提示窗口
 */
public class PromptDialog extends Dialog {

    /**
     * Visibility presets for the constructor. DEFAULT keeps the layout as inflated, SINGLE_BUTTON
     * hides the negative button, CHECK shows the check view, and SINGLE_CHECK does both.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SINGLE_BUTTON = 1;
    public static final int TYPE_CHECK = 2;
    public static final int TYPE_SINGLE_CHECK = 3;

    protected TextView titleView;
    protected TextView messageView;
    protected TextView checkView;
    protected TextView negativeView;
    protected TextView positiveView;
    private int type;

    public PromptDialog(@NonNull Context context) {
        this(context, TYPE_DEFAULT);
    }

    public PromptDialog(@NonNull Context context, int type) {
        super(context, R.style.PromptDialog);
        this.type = type;
        setContentView(R.layout.layout_promp_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        checkView = (TextView) findViewById(R.id.tv_check);
        negativeView = (TextView) findViewById(R.id.tv_negative);
        positiveView = (TextView) findViewById(R.id.tv_positive);
        if (type == TYPE_SINGLE_BUTTON) {
            negativeView.setVisibility(View.GONE);
        } else if (type == TYPE_CHECK) {
            checkView.setVisibility(View.VISIBLE);
        } else if (type == TYPE_SINGLE_CHECK) {
            negativeView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
        }
        // Click listeners are attached for every type, including to views that are hidden.
        checkView.setOnClickListener(new PromptCheckClickListener(this));
        negativeView.setOnClickListener(new PromptNegativeClickListener(this));
        positiveView.setOnClickListener(new PromptPositiveClickListener(this));
    }

    public PromptDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public PromptDialog setMessageSpannable(SpannableStringBuilder spannable) {
        messageView.setText(spannable);
        // Link movement lets clickable spans in the text respond to taps; the transparent
        // highlight stops a tapped span from being painted.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        return this;
    }

    public PromptDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public PromptDialog setCanceledOutside(boolean canceledOutside) {
        setCanceledOnTouchOutside(canceledOutside);
        return this;
    }

    public PromptDialog setCheckText(String text) {
        checkView.setText(text);
        return this;
    }

    public boolean isChecked() {
        // Returns false if the layout had no check view, and false while unticked.
        return checkView != null && checkView.isSelected();
    }

    /**
     * Sets text and callback together; setNegativeListener changes only the callback and keeps the
     * current text.
     */
    public PromptDialog setNegativeButton(String text, NegativeListener listener) {
        negativeView.setText(text);
        this.negativeListener = listener;
        return this;
    }

    public PromptDialog setNegativeListener(NegativeListener listener) {
        this.negativeListener = listener;
        return this;
    }
    public PromptDialog setPositiveButton(String text, PositiveListener listener) {
        positiveView.setText(text);
        this.positiveListener = listener;
        return this;
    }

    public PromptDialog setPositiveListener( PositiveListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public PromptDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public PromptDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    /**
     * Package-private so the click listener classes can read it at click time; null means the
     * button only dismisses.
     */
    PositiveListener positiveListener;

    public interface PositiveListener{
        void onPositive();
    }

    NegativeListener negativeListener;

    public interface NegativeListener{
        void onNegative();
    }


}
