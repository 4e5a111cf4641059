/*
 * Renders payment method rows. Codes 2 and 1 pick the icon glyph, its colour and the label. Each
 * row's select icon reflects isSelect() and gets a listener that makes that method the chosen one.
 */
package com.veldafen.prirorex.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.PayMethod;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;

public class PayPackageAdapter extends BaseQuickAdapter<PayMethod, BaseViewHolder> {

    Context context;

    public PayPackageAdapter(Context context) {
        super(R.layout.list_item_pay_package);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayMethod item) {
        // Any other pay method code runs neither branch, so the icon and label keep whatever the
        // reused row view last showed.
        IconFontTextView mIcon = helper.getView(R.id.iv_pay_method);

        /**图标*/
        if (item.getPayMethod() == 2) {
            mIcon.setText(R.string.icon_wechat_pay);
            mIcon.setTextColor(Color.parseColor("#41B035"));
            helper.setText(R.id.tv_pay_method, R.string.pay_package_wechat_pay);
        } else if (item.getPayMethod() == 1) {
            mIcon.setText(R.string.icon_alipay);
            mIcon.setTextColor(Color.parseColor("#00AAEF"));
            helper.setText(R.id.tv_pay_method, R.string.pay_package_alipay);
        }

        /**选择*/
        ImageView mSelect = helper.getView(R.id.iv_select);
        mSelect.setSelected(item.isSelect());
        // A new listener is attached on every bind, so it always refers to the item now bound to
        // this row.
        mSelect.setOnClickListener(new SelectClickListener(this, item));
    }
}
