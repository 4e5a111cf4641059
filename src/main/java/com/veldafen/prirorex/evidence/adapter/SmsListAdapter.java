/*
 * Shows a list of SmsInfo messages as chat rows. A date header appears only when a message's
 * minute-level timestamp differs from the one before it. Type "1" goes to the inbox layout and
 * anything else to the outbox layout. When the address holds several recipients, the body is
 * prefixed with a contact name found by ContactLookup. Row views are reused through a ViewHolder
 * kept in each row's tag.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.util.ContactLookup;

import com.veldafen.prirorex.data.ContactCacheInfo;
import com.veldafen.prirorex.data.SmsInfo;
import com.veldafen.prirorex.yeahip.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SmsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SmsInfo> smsList;

    public SmsListAdapter(Context context, List<SmsInfo> smsList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.smsList = smsList;
    }

    /**
     * Reads the string as epoch milliseconds; a null or non-numeric value makes Long.parseLong
     * throw NumberFormatException, and that would fail getView.
     */
    private String formatDate(String time) {
        long longTime = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The zone is fixed at UTC+8 whatever the device setting, so "0" formats as "1970-01-01
        // 08:00".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String date = sdf.format(new Date(longTime));
        return date;
    }

    /**
     * Either separator counts, so "123;456" and "123,456" both mark a multi-recipient message
     * while a single number or an empty address does not.
     */
    private boolean hasMultipleAddresses(String address) {
        return !TextUtils.isEmpty(address) && (address.contains(";") || address.contains(","));
    }

    @Override
    public int getCount() {
        return smsList == null ? 0 : smsList.size();
    }

    @Override
    public Object getItem(int position) {
        return smsList == null ? null : smsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and given a holder only when there is no recycled view; a recycled
        // row keeps the holder already in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sms, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        SmsInfo sms = smsList.get(position);
        String date = formatDate(sms.getDate());
        // The first row always shows its date. Later rows compare formatted strings at minute
        // precision, so messages at 10:15:05 and 10:15:50 on the same day share one header and the
        // second row hides its own.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(date);
        } else {
            String lastDate = formatDate(smsList.get(position - 1).getDate());
            if (date.equals(lastDate)) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(date);
            }
        }

        // Set to the inbox or outbox message view below, so the body code after this point writes
        // into whichever side is visible.
        TextView textContent = null;
        //1 为接收
        if ("1".equals(sms.getType())) {
            holder.inboxLayout.setVisibility(View.VISIBLE);
            holder.outboxLayout.setVisibility(View.GONE);
            textContent = holder.inboxMessage;
        } else {
            holder.inboxLayout.setVisibility(View.GONE);
            holder.outboxLayout.setVisibility(View.VISIBLE);
            textContent = holder.outboxMessage;
        }

        String address = sms.getAddress();
        if (hasMultipleAddresses(address)) {
            String[] addrs;
            // A comma takes priority when both separators are present, so "a,b;c" splits into "a"
            // and "b;c".
            if (address.contains(",")) {
                addrs = address.split(",");
            } else {
                addrs = address.split(";");
            }
            // When the lookup returns null, the row falls back to the plain body with no recipient
            // prefix.
            ContactCacheInfo contactCacheInfo = ContactLookup.lookupContacts(context, addrs);
            if (contactCacheInfo != null) {
                textContent.setText("(To:" + contactCacheInfo.getContactName() + ")" + sms.getSmsbody());
            } else {
                textContent.setText(sms.getSmsbody());
            }
        } else {
            textContent.setText(sms.getSmsbody());
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView dateText;
        public LinearLayout inboxLayout;
        private ImageView inboxAvatar;
        private TextView inboxMessage;
        public LinearLayout outboxLayout;
        private ImageView outboxAvatar;
        private TextView outboxMessage;

        public ViewHolder(View parent) {
            dateText = parent.findViewById(R.id.tv_sms_date);
            inboxLayout = parent.findViewById(R.id.inbox_layout);
            inboxAvatar = parent.findViewById(R.id.iv_inbox_avatar);
            inboxMessage = parent.findViewById(R.id.tv_inbox_message);
            outboxLayout = parent.findViewById(R.id.outbox_layout);
            outboxAvatar = parent.findViewById(R.id.iv_outbox_avatar);
            outboxMessage = parent.findViewById(R.id.tv_outbox_message);
        }
    }
}
