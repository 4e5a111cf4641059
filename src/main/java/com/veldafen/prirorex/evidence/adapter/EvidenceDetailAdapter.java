/*
 * Shows name and value pairs of additional info, one per row, with the name followed by a
 * full-width colon. A long press on a row whose name equals the localized file code or file hash
 * code string copies its value to the clipboard and shows a toast.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.AdditionalInfo;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.ToastUtils;

public class EvidenceDetailAdapter extends BaseQuickAdapter<AdditionalInfo, BaseViewHolder> {

    private Context context;

    public EvidenceDetailAdapter(Context context) {
        super(R.layout.list_item_evidence_detail);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdditionalInfo info) {
        helper.setText(R.id.tv_title, info.getName() + "：");
        helper.setText(R.id.tv_value, info.getValue());
        // A new listener is set on each bind so it captures this row's info, since row views are
        // recycled. Returning false tells the view the long click was not consumed.
        helper.getView(R.id.layout_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Matching is by displayed name against resource strings, so a name only matches
                // when it is in the same language as the current resources.
                if (info.getName().equals(mContext.getString(R.string.file_code)) || info.getName().equals(mContext.getString(R.string.file_hash_code))) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(info.getValue());
                    ToastUtils.showShortRes(context, R.string.copy_success);
                }
                return false;
            }
        });

    }
}
