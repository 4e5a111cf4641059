/*
 * Binds message items to list rows and reports unread messages to the host activity as they are
 * shown. Each bind shows the message text, the formatted time and the read state. The first bind
 * of an unread item asks the activity to mark it read. markMessageRead and removeMessage update
 * the list by matching ids.
 */
package com.veldafen.prirorex.person.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.MessageInfo;
import com.veldafen.prirorex.person.MessageActivity;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

import me.ralledor.fury.utils.DateUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Items already reported to the activity, so a rebind of the same unread row, for example
     * after scrolling, sends no second read request; contains() compares with MessageInfo.equals.
     */
    private List<MessageInfo> shownMessages = new ArrayList<>();

    private MessageActivity activity;

    public MessageAdapter(MessageActivity activity) {
        super(R.layout.list_item_message);
        this.activity = activity;
    }

    @Override
    public void addData(@NonNull MessageInfo data) {
        super.addData(data);
    }

    /**
     * 标记消息已读
     *
     * @param id 消息id
     */
    public void markMessageRead(String id) {
        // Null or empty ids are ignored, and only the first item with a matching id is changed.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            MessageInfo original = getData().get(i);
            if (id.equals(original.getId())) {
                original.setRead(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        /**消息*/
        helper.setText(R.id.tv_message, item.getMessage());

        /**时间*/
        helper.setText(R.id.tv_time, DateUtils.formatTimestamp(item.getTime()));

        /**已读*/
        helper.getView(R.id.iv_read).setSelected(item.isRead());

        // The local read flag stays false until markMessageRead runs, so this list is what
        // prevents repeated requests in the meantime.
        if (!item.isRead() && !shownMessages.contains(item)) {
            shownMessages.add(item);
            activity.markMessageRead(item.getId());
        }
    }

    /**
     * 删除消息
     *
     * @param id 消息id
     */
    public void removeMessage(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            MessageInfo original = getData().get(i);
            if (id.equals(original.getId())) {
                // The break right after removal stops the loop before it runs on a list whose
                // indices have just shifted.
                getData().remove(original);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
