package com.veldafen.prirorex.evidence;

import android.view.View;
import org.aspectj.lang.JoinPoint;

class PlayButtonClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PlayButtonClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //继续播放，显示控制条并隐藏播放按钮
        activity.seekBar.setVisibility(View.VISIBLE);
        activity.controlLayout.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.GONE);
        activity.videoView.start();
        activity.handler.post(activity.progressUpdater);
    }

    /** Click body that PreviewPlayButtonClickInvoker runs for the aspect. */
    static final void onClickBody(PlayButtonClickListener listener, View view, JoinPoint joinPoint) {
        listener.onClick(view);
    }
}
