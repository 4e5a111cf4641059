/*
 * Shows web capture tasks with title, URL, creation time, status text, a spinning load indicator
 * and a preview control. Task status is a string: "3", "4" and "6" select the status view, and
 * values ending in 1 or 2 count as loading, which shows the spinner and hides the preview control.
 * Taps on the preview view go to PreviewClickListener, which reads this adapter's public eventBus
 * and its notify method.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.components.bus.EventBus;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.DateUtils;

public class WebTaskAdapter extends BaseQuickAdapter<WebTaskInfo, BaseViewHolder> {

    private Context context;
    public EventBus eventBus;
    /**
     * A single animation instance is shared by every loading row, so all spinners run on the same
     * animation.
     */
    private RotateAnimation loadingAnimation;

    public WebTaskAdapter(Context context) {
        super(R.layout.list_item_web_task);
        this.context = context;
        eventBus = EventBus.getInstance();
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_tape);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebTaskInfo info) {
        // The select mark is shown only for selected tasks and removed from layout otherwise.
        helper.setGone(R.id.iv_select, info.isSelect());
        if (!TextUtils.isEmpty(info.getTitle())) {
            helper.setGone(R.id.tv_web_title, true);
            helper.setText(R.id.tv_web_title, info.getTitle());
        } else {
            helper.setGone(R.id.tv_web_title, false);
        }
        helper.setText(R.id.tv_web_url, info.getUrl());
        helper.setText(R.id.tv_create_time, DateUtils.formatTimestamp(info.getTime()));
        helper.setText(R.id.tv_task_status, info.getStatus(context));
        boolean taskStatus = info.getStatus().equals("3") || info.getStatus().equals("4") || info.getStatus().equals("6");
        helper.getView(R.id.tv_task_status).setSelected(taskStatus);

        // Uses endsWith rather than equals, so a status such as "12" also counts as loading.
        boolean taskLoading = info.getStatus().endsWith("1") || info.getStatus().endsWith("2");
        helper.setGone(R.id.iv_load, taskLoading);
        ImageView ivLoad = helper.getView(R.id.iv_load);
        if (taskLoading) {
            // Clearing before starting restarts the animation on a recycled view that may already
            // be running it.
            ivLoad.clearAnimation();
            ivLoad.startAnimation(loadingAnimation);
        } else {
            ivLoad.clearAnimation();
        }

        helper.setGone(R.id.tv_preview, !taskLoading);
        helper.setText(R.id.tv_preview, info.getPreview(context));
        helper.getView(R.id.tv_preview).setSelected(info.getPreview() == 2);
        // A new listener per bind ties the preview view to this row's task.
        helper.getView(R.id.tv_preview).setOnClickListener(new PreviewClickListener(this, info));
    }
}
