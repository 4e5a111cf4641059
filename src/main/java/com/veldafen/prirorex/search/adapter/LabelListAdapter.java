/*
 * Binds each LabelInfo to a list row by formatting its name and number into one string and tinting
 * everything after the name gray, so the name keeps the row's default text color.
 */
package com.veldafen.prirorex.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.yeahip.R;

public class LabelListAdapter extends BaseQuickAdapter<LabelInfo,BaseViewHolder> {

    Context context;

    public LabelListAdapter(Context context) {
        super(R.layout.list_item_labellistview);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelInfo item) {
        SpannableStringBuilder label = new SpannableStringBuilder( context.getString(R.string.label_format, item.getName(), item.getNumber()));

        // The span starts at the name's length, so this relies on the formatted text beginning
        // with the name; if the format gave "Work (12)" for the name "Work", indices 4 to 9, "
        // (12)", turn gray.
        label.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)), item.getName().length(), label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_label, label);
    }
}
