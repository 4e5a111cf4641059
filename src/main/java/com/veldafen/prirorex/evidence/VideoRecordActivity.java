/*
 * Records a video to a file and returns its path as the activity result. A tap on the record
 * button calls startRecording. It names the file, starts VideoPreview, starts a timer that
 * repaints the elapsed time through messageHandler every 100 ms, starts a background storage watch
 * and stores an evidence entry. A later tap, or any of the guards, calls stopRecording and then
 * finish. The battery receiver, the call-state listener, onPause and the storage watch all read
 * the shared recordState, and all of them end a recording in progress, most also marking it as an
 * error through inflateContent. finish puts the path and the is_error flag into the result only
 * when the file exists.
 */
package com.veldafen.prirorex.evidence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.StoragePaths;
import app.storage.TransferRecordStore;
import app.media.util.NotificationHelper;
import app.media.util.ScreenUtils;
import app.media.util.TimeFormatter;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.camera.VideoPreview;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.floatview.FloatWindowManager;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class VideoRecordActivity extends BaseActivity {

    /**
     * Codes passed to inflateContent. The ones that arise during a recording (1, 2, 3 and 6) also
     * set isRecordError. The start-time and short-time ones only show a toast.
     */
    private static final int ERROR_BATTERY_LOW_WITH_START = 0;
    private static final int ERROR_BATTERY_LOW_IN_RECORDING = 1;
    private static final int ERROR_INCOMING_CALL = 2;
    private static final int ERROR_BATTERY_TO_BACK = 3;
    private static final int ERROR_SHORT_TIME = 4;
    private static final int ERROR_STORAGE_LACK_WITH_START = 5;
    private static final int ERROR_STORAGE_LACK_IN_RECORDING = 6;

    /**
     * What code of the timer's messages; messageHandler ignores any other code.
     */
    private static final int MSG_UPDATE_TIME = 0x120;
    /**
     * recordState moves only from IDLE to RECORDING in startRecording and from RECORDING to
     * STOPPED in stopRecording. Nothing in this class sets it back to IDLE, so after a stop the
     * record button takes the stop branch.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 2;
    /**
     * Intent extra read in onCreate. startForResult leaves it out, so the fallback flag 6 applies.
     */
    private static final String EXTRA_FILE_DIR_FLAG = "file_dir_flag";

    @Inject
    public TransferRecordStore evidenceSaver;
    @Inject
    public FloatWindowManager permissionRequester;

    /**
     * Directory flag handed to StoragePaths.resolveDirectory when the output path is built.
     */
    private int fileDirFlag;
    private VideoPreview videoPreview;
    private IconFontTextView changeFacingButton;
    private ImageView recordButton;
    private TextView timeText;
    /**
     * Set by the battery receiver. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in
     * onCreate delivers the current level at once, and the flag holds a reading before the first
     * tap.
     */
    private boolean isBatteryLow;
    /**
     * Wall-clock start of the current recording in milliseconds; the timer and isRecordTooShort
     * both measure from it.
     */
    private long recordStartTime;
    private long recordStopTime;
    /**
     * Set by inflateContent for errors that interrupt a recording, and sent back by finish as the
     * is_error extra.
     */
    private boolean isRecordError;
    /**
     * Output path, built on the first start and reused afterwards; finish, showCloseDialog and
     * saveEvidenceInfo all read it.
     */
    private String filePath;

    /**
     * 来电监听
     */
    private PhoneCallListener phoneCallListener;
    private TelephonyManager telephonyManager;
    /**
     * Set by PhoneCallListener when the call state turns off-hook; onPause uses it to choose
     * between the incoming-call and the to-back error. Nothing in this class clears it.
     */
    private boolean isIncomingCall = false;
    private int recordState = STATE_IDLE;
    private int batteryLevel;

    /**
     * 处理录制计时变化
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is built, so it runs on that thread's
            // looper, and setText here happens on the main thread.
            if (msg.what == MSG_UPDATE_TIME) {
                String s = (String) msg.obj;
                timeText.setText(s);
            }
        }
    };

    /**
     * 计时
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since the start: 12,345 ms elapsed gives 12. The text therefore
            // changes once per second, although the task reposts itself every 100 ms until
            // stopRecording removes it.
            long spend = (System.currentTimeMillis() - recordStartTime) / 1000;
            final String s = TimeFormatter.formatDuration(VideoRecordActivity.this, spend);
            Message message = messageHandler.obtainMessage(MSG_UPDATE_TIME);
            message.obj = s;
            messageHandler.sendMessage(message);
            messageHandler.postDelayed(this, 100);
        }
    };

    /**
     * 电池状态监听
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {//电池状态变化
                Bundle bundle = intent.getExtras();         //获取电池相关信息
                int level = bundle.getInt("level");         //电池剩余量
                int scale = bundle.getInt("scale");         //电池满电量
                Log.i("message", "level=" + level + "   scale=" + scale);
                // Percentage by integer division: level 17 of scale 200 gives 1700 / 200 = 8,
                // which already meets the limit below.
                batteryLevel = (level * 100) / scale;       //百分比
                // At or below 8 percent, a running recording is stopped and marked as an error,
                // the flag is set and the screen closes. stopRecording does nothing when no
                // recording runs, so an idle screen just finishes.
                if (batteryLevel <= 8) {
                    LogUtils.error("VIDEO RECORD BAEETRY_LOW_THAN_LIMIT, NOW IS " + batteryLevel);
                    if (recordState == STATE_RECORDING) {
                        LogUtils.error("VIDEO RECORD BAEETRY_LOW_IN_RECORDING_ERROR");
                        inflateContent(ERROR_BATTERY_LOW_IN_RECORDING);
                    }
                    stopRecording();
                    isBatteryLow = true;
                    finish();
                } else {
                    isBatteryLow = false;
                }
            }
        }
    };

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each phone-state broadcast creates a new PhoneCallListener and registers it;
            // onDestroy removes whichever listener the field holds at that time.
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                //注册来电监听
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneCallListener = new PhoneCallListener();
                telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    };

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        // Injection runs before the float-window call below, which uses permissionRequester.
        PrirorexApplicationLike.getDaggerComponent().inject(this);

        // Falls back to flag 6 when the extra is absent, as happens with startForResult.
        fileDirFlag = getIntent().getIntExtra(EXTRA_FILE_DIR_FLAG, 6);
        // onPostSetContent looks views up, so it has to follow setContentView.
        onPostSetContent();

        //注册来电监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);
        //注册电池状态监听
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        //隐藏快捷入口悬浮框
        if (RecordSettings.getRecordMode() != 2) {
            permissionRequester.setFloatEnabled(1000, false);
            //隐藏通知栏
            NotificationHelper.cancelNotification(this, 1001);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();

        View controllerLayer = findViewById(R.id.layout_controller);
        // Lifts the controller layer by the navigation bar height: a bottom margin of 20 px with a
        // 48 px bar becomes 68 px. With no bar the layout stays as it is.
        int navBarHeight = ScreenUtils.getNavigationBarHeight(this);
        if (navBarHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controllerLayer.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + navBarHeight);
            controllerLayer.setLayoutParams(params);
        }

        videoPreview = (VideoPreview) findViewById(R.id.mVideoPreview);
        changeFacingButton = (IconFontTextView) findViewById(R.id.ifv_change_facing);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        timeText = (TextView) findViewById(R.id.tv_time);

        // Clicks on these three views arrive at onClick, which passes them through the debounce
        // aspect to doOnClick.
        changeFacingButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Starts a background thread that checks free storage for as long as recordState stays
     * RECORDING. When free space is below 10485760 bytes, it posts a stop-and-finish to the main
     * thread. The loop ends once stopRecording has changed the state.
     */
    private void initViews() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recordState == STATE_RECORDING) {
                    long limitStorage = 10485760L;
                    long availableStorage = ScreenUtils.getAvailableStorage();
                    if (availableStorage < limitStorage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.error("VIDEO RECORD LACK_OF_STORAGE_IN_RECORDING_ERROR");
                                inflateContent(ERROR_STORAGE_LACK_IN_RECORDING);
                                stopRecording();
                                finish();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void startRecording() {
        // A start is refused with a toast when free storage is below 10485760 bytes or the last
        // battery reading was at or under 8 percent. Storage is checked first.
        long limitStorage = 10485760L;
        if (ScreenUtils.getAvailableStorage() < limitStorage) {
            inflateContent(ERROR_STORAGE_LACK_WITH_START);
        } else if (isBatteryLow) {
            inflateContent(ERROR_BATTERY_LOW_WITH_START);
        } else {
            recordStartTime = System.currentTimeMillis();
            // The file name and the evidence entry use ScreenUtils.getDeviceTimestamp, while the
            // elapsed time is measured from System.currentTimeMillis.
            long time = ScreenUtils.getDeviceTimestamp(this);
            // Only the first start builds the path: VID_, then the 14-digit yyyyMMddHHmmss form of
            // the timestamp, then .mp4, placed in the directory chosen by fileDirFlag.
            if (TextUtils.isEmpty(filePath)) {
                String timeFlag = DateUtils.formatTimestamp(time, "yyyyMMddHHmmss");
                timeFlag = "VID_" + timeFlag;
                String fileName = timeFlag + ".mp4";
                filePath = StoragePaths.resolveDirectory(fileDirFlag, fileName);
            }
            try {
                // If this throws, recordState is still IDLE. stopRecording in the handlers below
                // then changes nothing, and finish returns a result only if the file exists
                // anyway.
                videoPreview.startRecording(filePath);
                recordState = STATE_RECORDING;
                // The storage watch runs while recordState is STATE_RECORDING, so it starts after.
                initViews();
                messageHandler.post(timerTask);
                timeText.setVisibility(View.VISIBLE);
                changeFacingButton.setVisibility(View.GONE);
                recordButton.setSelected(true);
                LogUtils.error("VIDEO START RECORD,PATH =" + filePath);
                // The evidence entry is stored as soon as recording starts, before the video is
                // complete.
                saveEvidenceInfo(time);
            } catch (IOException e) {
                LogUtils.error("VIDEO START RECORD IOException ", e);
                showToast(R.string.camera_start_io_exception);
                stopRecording();
                finish();
            } catch (IllegalStateException e) {
                LogUtils.error("VIDEO START RECORD IllegalStateException ", e);
                showToast(R.string.camera_state_error);
                stopRecording();
                finish();
            }
        }
    }

    /**
     * Only a running recording is stopped, so calls in IDLE or STOPPED do nothing and the error
     * paths can call it without checking. It stops the timer, releases the preview and resets the
     * time text and the button.
     */
    @SuppressLint("SetTextI18n")
    private void stopRecording() {
        if (recordState == STATE_RECORDING) {
            recordState = STATE_STOPPED;
            recordStopTime = System.currentTimeMillis();
            messageHandler.removeCallbacks(timerTask);
            videoPreview.release();
            timeText.setText("00:00:00");
            recordButton.setSelected(false);
        }
    }

    @Override
    protected void finishIfAllowed() {
        //录制过程中退出不能直接finish, 应依靠情况处理
        if (recordState == STATE_RECORDING) {
            showCloseDialog();
        } else {
            super.finishIfAllowed();
        }
    }

    /**
     * Confirming discards the recording: it stops, deletes the file and finishes, and because the
     * file is gone, finish sets no result. No other listener is set, so declining leaves the
     * recording running.
     */
    private void showCloseDialog() {
        new PromptDialog(this)
                .setMessage(getString(R.string.video_close_tip))
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        LogUtils.error("VIDEO RECORD USER FORCE STOP AND DONT SAVE");
                        stopRecording();
                        if (FileUtils.isFileExists(filePath)) {
                            File file = new File(filePath);
                            file.delete();
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void finish() {
        // Without an existing file the activity keeps Android's default result, RESULT_CANCELED.
        // With one, the caller gets the path as the data Uri plus the is_error extra.
        LogUtils.error("VIDEO RECORD FINISH");
        //对于退出未录制或录制失败的场景，返回空的result
        if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
            LogUtils.error("VIDEO SAVE PATH = " + filePath + " EXIST = " + FileUtils.isFileExists(filePath) + " ERROR_STATE = " + isRecordError);
            Intent intent = new Intent();
            intent.setData(Uri.parse(filePath));
            intent.putExtra("is_error", isRecordError);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onCameraPermissionResult(boolean granted) {
        // Permissions are checked as a chain: a granted camera refreshes the preview and goes on
        // to the audio step if audio is already held, and the audio step goes on to storage the
        // same way. A denial at any step calls showPermissionDialogAndFinish with that step's
        // message.
        if (granted) {
            videoPreview.refreshPreview();
            if (checkAudioPermission()) {
                onAudioPermissionResult(true);
            }
        } else {
            showPermissionDialogAndFinish(R.string.camera_premission_request_message, true);
        }
    }

    @Override
    protected void onAudioPermissionResult(boolean granted) {
        if (granted) {
            if (checkStoragePermission()) {
                onStoragePermissionResult(true);
            }
        } else {
            showPermissionDialogAndFinish(R.string.audio_premission_request_message, true);
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        // Only a denial is handled; a grant needs no further step.
        if (!granted) {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        }
    }

    @Override
    public void onClick(View view) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 VideoRecordClickHandler 调用
        try {
            // Wraps the click in a join point built from clickJoinPoint and hands a
            // VideoRecordClickHandler closure to LogAndDebounceAspect. doOnClick runs through
            // _onClick_aroundBody0 when the aspect proceeds. Anything thrown comes back unchanged
            // through sneakyThrow.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new VideoRecordClickHandler(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ifv_change_facing) {
            // Restarts the preview with the current surface texture and view size; startRecording
            // hides this button while recording.
            videoPreview.startPreview(videoPreview.getSurfaceTexture(), videoPreview.getWidth(), videoPreview.getHeight());
        } else if (id == R.id.iv_record) {
            // Second tap: a recording shorter than 5 seconds keeps running and a toast is shown.
            // Otherwise it stops and the screen finishes with the file as result.
            if (recordState == STATE_IDLE) {
                startRecording();
            } else {
                if (isRecordTooShort()) {
                    inflateContent(ERROR_SHORT_TIME);
                } else {
                    stopRecording();
                    finish();
                }
            }
        } else if (id == R.id.iv_close) {
            LogUtils.error("VIDEO RECORD CLICK CLOSE, current state = " + recordState);
            // Closing during a recording asks first through showCloseDialog; otherwise the screen
            // finishes directly.
            if (recordState == STATE_RECORDING) {
                showCloseDialog();
            } else {
                stopRecording();
                finish();
            }
        }
    }

    private boolean isRecordTooShort() {
        // Elapsed whole seconds: 4,999 ms gives 4 and counts as too short; 5,000 ms gives 5 and
        // does not.
        long recordTime = (System.currentTimeMillis() - recordStartTime) / 1000;
        return recordTime < 5;
    }

    private void inflateContent(int state) {
        switch (state) {
            case ERROR_BATTERY_LOW_IN_RECORDING:
                showToast(R.string.video_error_battery_low_in_recording);
                isRecordError = true;
                break;
            case ERROR_BATTERY_LOW_WITH_START:
                showToast(R.string.video_error_battery_low_with_start);
                break;
            case ERROR_SHORT_TIME:
                showToast(R.string.video_error_short_time);
                break;
            case ERROR_INCOMING_CALL:
                showToast(R.string.video_error_incoming_call);
                isRecordError = true;
                break;
            case ERROR_BATTERY_TO_BACK:
                showToast(R.string.video_error_battery_to_back);
                isRecordError = true;
                break;
            case ERROR_STORAGE_LACK_WITH_START:
                showToast(R.string.video_error_storage_lack_with_start);
                break;
            case ERROR_STORAGE_LACK_IN_RECORDING:
                showToast(R.string.video_error_storage_lack_in_recording);
                isRecordError = true;
                break;
            // Unknown codes do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreate, so both are unregistered here. The call-state
        // listener is removed only if a phone broadcast created one.
        unregisterReceiver(phoneStateReceiver);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        unregisterReceiver(batteryReceiver);
        // Mode 0 turns the floating entry back on and cancels notification 1001. Mode 1 shows the
        // quick-entry notification and keeps the floating entry off. Any other mode leaves both as
        // they are.
        if (RecordSettings.getRecordMode() == 0) {
            //显示悬浮框
            permissionRequester.setFloatEnabled(1000, true);
            //隐藏通知栏
            NotificationHelper.cancelNotification(this, 1001);
        } else if (RecordSettings.getRecordMode() == 1) {
            //快捷入口模式，显示通知栏
            NotificationHelper.showQuickEntryNotification(this);
            permissionRequester.setFloatEnabled(1000, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause during a recording ends it. The recording is flagged as an error, with the
        // incoming-call message if an off-hook state was seen and the to-back message otherwise.
        // It is then stopped and finished, so the partial file is returned with is_error true.
        if (recordState == STATE_RECORDING) {
            if (isIncomingCall) {
                LogUtils.error("VIDEO RECORD INCOMING_CALL_ERROR");
                inflateContent(ERROR_INCOMING_CALL);
            } else {
                LogUtils.error("VIDEO RECORD TO_BACK_ERROR");
                inflateContent(ERROR_BATTERY_TO_BACK);
            }
            stopRecording();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the base class has settingsPending set and camera permission is now held, the
        // granted-camera chain runs again.
        if (settingsPending && checkCameraPermission()) {
            onCameraPermissionResult(true);
        }
    }

    /**
     * 监听电话广播类
     */
    private final class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only the off-hook state sets the flag; idle and ringing leave it unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isIncomingCall = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
            }
        }
    }

    /**
     * 保存证据
     */
    private void saveEvidenceInfo(long time) {
        // The entry holds file type 1, the path, the user token as user id and the device
        // timestamp as create time.
        LocalEvidenceInfo evidenceInfo = new LocalEvidenceInfo();
        evidenceInfo.setFileType(1);
        evidenceInfo.setFilePath(filePath);
        evidenceInfo.setUserId(UserAccountUtil.getToken());
        evidenceInfo.setCreateTime(time);
        String lat = RecordSettings.getLatitude();
        String lng = RecordSettings.getLongitude();
        String address = RecordSettings.getLocationAddress();
        // Location is attached only when latitude and longitude are non-empty, both parse to
        // non-zero numbers, and an address exists. A latitude of "0" leaves both GPS fields unset.
        // GPS is stored as "lat,lng".
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && Double.parseDouble(lat) != 0
                && Double.parseDouble(lng) != 0 && !TextUtils.isEmpty(address)) {
            evidenceInfo.setGps(lat + "," + lng);
            evidenceInfo.setGpsAddress(address);
        }
        LogUtils.error("VIDEO START RECORD,INFO = " + evidenceInfo);
        evidenceSaver.saveLocalEvidence(evidenceInfo);
    }

    /**
     * 开始录像，指定存储的Flag
     */
    public static void startWithDirFlag(Context activity, int flag, int requestCode) {
        // The context must be an Activity, since it is cast for startActivityForResult; the flag
        // reaches onCreate as EXTRA_FILE_DIR_FLAG.
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra(EXTRA_FILE_DIR_FLAG, flag);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * 开始录像，使用默认存储的Flag
     */
    public static void startForResult(Context activity, int requestCode) {
        // Same launch without the flag, so onCreate uses the fallback 6.
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * Static description of onClick, built once in the static block and reused by every makeJP
     * call in onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("VideoRecordActivity.java", VideoRecordActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.VideoRecordActivity", "android.view.View", "view", "", "void"), 421);
    }

    /**
     * Click body that VideoRecordClickHandler runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void _onClick_aroundBody0(VideoRecordActivity activity, View v, JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type parameter is unchecked and erased, so the original throwable, checked
        // or not, leaves unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
