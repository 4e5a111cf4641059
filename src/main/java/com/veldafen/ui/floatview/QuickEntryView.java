/*
 * Quick-entry panel with screenshot, photo, video, audio and close buttons. Each click goes
 * through LogAndDebounceAspect's around advice, which reaches handleClick by way of
 * QuickEntryClickTask. handleClick either starts the chosen activity or starts a background
 * screenshot, and then reports to the QuickEntryCallback. The screenshot thread sleeps for the set
 * delay, captures to a timestamped file and posts the result to a Handler, which calls back with
 * the path or reports failure. screenshotDelayMs is written on the clicking thread before the
 * thread starts, and read inside it.
 */
package com.veldafen.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import app.aop.LogAndDebounceAspect;
import app.storage.StoragePaths;
import app.media.util.ScreenshotUtil;
import app.preferences.AppPreferences;

import com.veldafen.prirorex.evidence.AudioEvidenceActivity;
import com.veldafen.prirorex.evidence.ImageEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.ShellUtils;
import me.ralledor.fury.utils.ToastUtils;

/**
 * 快速取证 弹框显示四个功能的弹框
 */
public class QuickEntryView extends FrameLayout implements View.OnClickListener {

    private QuickEntryCallback callback;
    private AppPreferences preference;

    /**
     * 截屏成功
     */
    private static final int MSG_SCREENSHOT_DONE = 100;

    /**
     * 截屏失败
     */
    private static final int MSG_SCREENSHOT_FAILED = -100;

    /**
     * 截屏等待时间
     */
    private long screenshotDelayMs;

    /**
     * 截屏声音播放
     */
    private int soundId;
    private SoundPool soundPool;

    /**
     * Handler() binds to the looper of the thread that builds the view, so handleMessage runs
     * there while the screenshot thread only posts to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, msg.obj carries the file path; the sound plays only when a callback
                // is set and the preference allows it.
                case MSG_SCREENSHOT_DONE:
                    if (callback != null) {
                        String path = (String) msg.obj;
                        callback.onScreenshotDone(path);

                        if (preference.isScreenshotSound()) {
                            playClickSound();
                        }
                    }
                    break;
                // Any other code, here MSG_SCREENSHOT_FAILED, counts as failure: the callback gets
                // true so the panel is treated as finished, and a failure toast is shown.
                default:
                    if (callback != null) {
                        callback.onActionFinished(true);
                    }
                    ToastUtils.showShort(getContext(), getContext().getString(R.string.screenshot_fail));
                    break;
            }
        }
    };

    /**
     * 核心截屏
     */
    private Thread screenshotThread = new Thread(new Runnable() {
        @Override
        public void run() {

            // Sleeps for the delay that handleClick set, which is 0 when there is no delay; an
            // interrupt cuts the wait short and the capture still runs.
            try {
                // 截屏延时
                Thread.sleep(screenshotDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long timeStamp = System.currentTimeMillis();
            String imgFormat = preference.getPicFormat();
            // The file name is screenshot_ plus a yyyyMMddHHmmss timestamp plus the preferred
            // format, for example screenshot_<14 digits>.jpg when the format is jpg.
            String imagePreName = "screenshot_" + DateUtils.formatTimestamp(timeStamp, "yyyyMMddHHmmss");
            String fileName = imagePreName + "." + imgFormat;
            String filePath = StoragePaths.screenshotDirectory(fileName);

            String dir = StoragePaths.screenshotDirectory(fileName);
            boolean success = ScreenshotUtil.captureScreen(filePath, dir);
            // The result goes back through the handler instead of calling the callback from this
            // background thread.
            if (success) {
                Message msg = handler.obtainMessage(MSG_SCREENSHOT_DONE, filePath);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MSG_SCREENSHOT_FAILED);
            }
        }
    });

    public QuickEntryView(@NonNull Context context) {
        super(context);

        preference = AppPreferences.getInstance(context);
        initViews(context);

        // Errors while loading the sound are caught inside initSound, which leaves soundPool
        // unset.
        initSound(context);
    }

    public void setOnQuickEntryCallback(QuickEntryCallback callback) {
        this.callback = callback;
    }

    /**
     * 二级悬浮窗初始化
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_quick_entry, this);

        findViewById(R.id.tv_screenshot).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_record_video).setOnClickListener(this);
        findViewById(R.id.tv_record_audio).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        findViewById(R.id.layout_float_frame).setClickable(false);
        findViewById(R.id.mViewBg).setOnClickListener(this);
    }

    private void initSound(Context context) {
        try {
            // Up to 10 streams on the system audio stream; soundId is the sample that
            // playClickSound later plays.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundId = soundPool.load(context, R.raw.click, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮窗点击功能，经切面处理后执行 handleClick
     */
    @Override
    public void onClick(View v) {
        try {
            // Builds a join point for this call to onClick and hands the aspect a closure holding
            // this view, the clicked view and the join point; handleClick runs only when the
            // advice proceeds through QuickEntryClickTask.run.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new QuickEntryClickTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the advice are rethrown unchanged through sneakyThrow, checked ones
            // included.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This field must stay declared before the static block: initializers run in text order, so a
     * "= null" placed after the block would wipe out what initJoinPoint set.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * 类加载时初始化切点
     */
    static {
        initJoinPoint();
    }

    /**
     * onClick 执行切点的静态信息
     */
    private static void initJoinPoint() {
        // Describes onClick(View) of this class, returning void, as a method-execution join point;
        // one static part serves every click.
        Factory factory = new Factory("QuickEntryView.java", QuickEntryView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.ui.floatview.QuickEntryView", "android.view.View", "v", "", "void"), 131);
    }

    /**
     * 具体点击功能处理
     */
    static final void handleClick(QuickEntryView thisObj, View v, JoinPoint jp) {

        // Stays true unless a screenshot is started, and is passed to onActionFinished after the
        // switch, so a click that reaches here, including close and background, reports once when
        // a callback is set.
        boolean actionFinished = true;
        switch (v.getId()) {
            case R.id.tv_screenshot:
                // A screenshot needs a callback and a rooted device; without root a failure toast
                // is shown and the panel is reported finished.
                if (thisObj.callback != null) {
                    if (ShellUtils.isRooted()) {
                        int delay = thisObj.preference.getScreenshotDelay();

                        thisObj.screenshotDelayMs = 0;
                        if (delay > 0) {
                            // The delay preference is in seconds: a value of 3 gives 3000 ms and a
                            // toast showing 3.
                            thisObj.screenshotDelayMs = delay * 1000;

                            String hint = String.format(thisObj.getContext().getString(R.string.screenshot_delay), delay);
                            ToastUtils.showShort(v.getContext(), hint);
                        }
                        // A Thread can only be started once, so each view instance takes at most
                        // one screenshot; the manager builds a new panel for each show.
                        thisObj.screenshotThread.start();
                        actionFinished = false;
                    } else {
                        ToastUtils.showShort(thisObj.getContext(), thisObj.getContext().getString(R.string.screenshot_fail));
                    }
                }

                break;

            case R.id.tv_take_photo:
                // 拍照
                ImageEvidenceActivity.launch(v.getContext());
                break;

            case R.id.tv_record_video:
                // 录像
                VideoEvidenceActivity.start(v.getContext());
                break;

            case R.id.tv_record_audio:
                // 录音
                AudioEvidenceActivity.start(v.getContext());
                break;

            case R.id.tv_close:
                break;
        }
        if (thisObj.callback != null) {
            thisObj.callback.onActionFinished(actionFinished);
        }
    }

    private void playClickSound() {

        // Plays at full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type is never produced and only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /*====================================================
    =================  回调:各种取证完成  ==================
    ====================================================*/
    public interface QuickEntryCallback {

        /**
         * Called on the handler's thread with the saved file's path after a capture succeeds.
         */
        void onScreenshotDone(String path);

        /**
         * 点击操作结束后回调；开始截屏时传 false，其余情况传 true
         */
        void onActionFinished(boolean cancelQuickEntry);
    }
}
