package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.MessageInfo;

/**
 * 我的消息
 */
public interface MessageContract {

    /**
     * The view and the presenter share one operation signature: a message id plus the opt code
     * ("1" read, "2" delete).
     */
    interface MessageView extends BaseMVPView {

        /**
         * 显示消息列表
         */
        void showMessages(ListInfo<MessageInfo> data);

        /**
         * 消息已标记已读或已删除
         */
        void onMessageOperated(String messageId, String opt);
    }

    /**
     * Loaded pages reach the view through showMessages as a ListInfo.
     */
    abstract class MessagePresenter extends BasePresenter<MessageView> {

        /**
         * 加载消息
         */
        public abstract void loadMessages(int pageNo, int pageSize);

        /**
         * 标记已读或删除消息
         */
        public abstract void operateMessage(String messageId, String opt);
    }
}
