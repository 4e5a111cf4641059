/*
 * Paged message list where tapping a message offers to delete it. Refresh and load-more call the
 * presenter for the requested page, showMessages returns the data to the list view, and its data
 * callbacks replace or extend the adapter. Message operations carry an opt code, "1" for mark read
 * and "2" for delete, and onMessageOperated gets the id and code back and updates that message in
 * the adapter. A delete shows a loading indicator before the request, and onMessageOperated hides
 * it.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.MessageInfo;
import com.veldafen.prirorex.person.adapter.MessageAdapter;
import com.veldafen.prirorex.person.contract.MessageContract;
import com.veldafen.prirorex.person.presenter.MessagePresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import java.util.List;

public class MessageActivity extends BaseActivity<MessageContract.MessageView, MessageContract.MessagePresenter> implements MessageContract.MessageView {

    private PtrRecycleView recycleView;
    private MessageAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        // The adapter is built here rather than in a field initializer, after the layout is set.
        adapter = new MessageAdapter(this);
        recycleView = (PtrRecycleView) findViewById(R.id.mPtrRecycleView);
        recycleView.setAdapter(adapter);
        recycleView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                // Looks the message up by position in the adapter's data; the position must lie
                // within that list.
                showDeleteDialog(MessageActivity.this.adapter.getData().get(position));
            }

            @Override
            public void onLoadMore(int page, int pageNo) {
                presenter.loadMessages(page, pageNo);
            }

            @Override
            public void onRefresh(int page, int pageNo) {
                presenter.loadMessages(page, pageNo);
            }

            @Override
            public void onLoadMoreData(List infos) {
                adapter.addData(infos);
            }

            @Override
            public void onRefreshData(List infos) {
                adapter.setNewData(infos);
            }
        });
        // Loads the first page as soon as the screen is built.
        recycleView.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        onPostSetContent();
    }

    @Override
    public MessageContract.MessagePresenter createPresenter() {
        return new MessagePresenterImpl();
    }

    /**
     * Any opt other than "1" or "2" only hides the loading indicator; opt must not be null, or
     * equals throws.
     */
    @Override
    public void onMessageOperated(String id, String opt) {
        hideLoading();

        if (opt.equals("1")) {
            adapter.markMessageRead(id);
        } else if (opt.equals("2")) {
            hideLoading();
            adapter.removeMessage(id);
            showToast(R.string.message_delete_success);
        }
    }

    /**
     * Only the positive action calls deleteMessage; until then no request is sent.
     */
    private void showDeleteDialog(MessageInfo info) {
        new PromptDialog(this)
                .setMessage(getString(R.string.message_delete_tip))
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        deleteMessage(info.getId());
                    }
                })
                .show();
    }

    @Override
    public void showMessages(ListInfo<MessageInfo> messages) {
        recycleView.setData(messages);
    }

    /**
     * Sends the read operation with no loading indicator, unlike deleteMessage.
     */
    public void markMessageRead(String id) {
        presenter.operateMessage(id, "1");
    }

    /**
     * The loading indicator stays until onMessageOperated runs for this operation.
     */
    public void deleteMessage(String id) {
        showLoading();
        presenter.operateMessage(id, "2");
    }

}
