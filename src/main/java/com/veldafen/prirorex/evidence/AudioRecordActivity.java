/*
 * Shows a running audio recording as a tape-deck screen and decides where the user goes when it
 * ends. Recording starts once audio and storage permissions are granted: the tape images spin and
 * AudioRecordService is started. After that the screen only reacts to TransferState events from
 * the injected EventBus. Those events paint the elapsed time as six digit images, feed the volume
 * to VolumeView, and on completion or error set localInfo and hasError before calling finish().
 * finish() reads presenter3's state to either ask before leaving, hand the result on, or just
 * close, and stop and exit requests go out as BooleanEvent posts on the same bus.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.BooleanEvent;
import com.veldafen.components.bus.event.TransferState;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.view.VolumeView;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.service.AudioRecordService;
import com.veldafen.ui.dialog.PromptDialog;
import com.veldafen.ui.floatview.FloatWindowManager;

import app.media.util.NotificationHelper;

import me.ralledor.fury.utils.ToastUtils;

import java.io.File;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class AudioRecordActivity extends BaseActivity {

    /**
     * Value of the "from" extra that makes finish() route to AudioEvidenceActivity instead of
     * returning a result to the caller.
     */
    public static final int FROM_EVIDENCE_LIST = 1;

    //显示录音时间
    private ImageView hourTensView;

    private ImageView hourOnesView;

    private ImageView minTensView;

    private ImageView minOnesView;

    private ImageView secTensView;

    private ImageView secOnesView;

    private TextView stopRecordView;

    private ImageView leftTapeView;

    private ImageView rightTapeView;

    private VolumeView volumeView;

    /**
     * Set in onPostSetContent from AudioRecorderManager.getInstance(this); finish() and the finish
     * event both read its isRecording() and getState(), so it must be set before either runs.
     */
    private AudioRecorderManager presenter3;

    private RotateAnimation tapeAnimation;

    /**
     * Set by an error event just before finish() and passed on with the result as is_error.
     */
    private boolean hasError;

    /**
     * Read from the "from" extra in initViews; 0 when the extra is absent.
     */
    private int sourceFrom;
    /**
     * Null until a finished recording builds one, and unchanged if that build returns null.
     */
    private LocalEvidenceInfo localInfo;
    @Inject
    public EventBus eventBus;
    @Inject
    public TransferRecordStore localEvidenceStore;
    @Inject
    public FloatWindowManager progressHelper;

    /**
     * Precondition: context must be an Activity, since the result comes back through
     * startActivityForResult; this launcher sets no "from" extra, so sourceFrom reads 0.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, AudioRecordActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        sourceFrom = getIntent().getIntExtra("from", 0);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Leaving mid-recording needs confirmation; the positive button only posts BooleanEvent(true),
     * and nothing here stops the recording or closes the screen.
     */
    private void showExitDialog() {

        new PromptDialog(this).setMessage(getString(R.string.exit_record_tip)).setPositiveListener(new PromptDialog.PositiveListener() {
            @Override
            public void onPositive() {
                eventBus.post(new BooleanEvent(true));
            }
        }).show();
    }

    private void startRecording() {

        // Both tape views share one animation instance, so they turn in step.
        tapeAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.rotate_tape);

        leftTapeView.startAnimation(tapeAnimation);
        rightTapeView.startAnimation(tapeAnimation);

        Intent intent = new Intent(this, AudioRecordService.class);
        // From Android O, a service started this way must be a foreground service, which then has
        // to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Maps one digit character to its drawable; any other string, such as ":" or "12", matches no
     * branch and leaves the image as it was.
     */
    private void setDigit(ImageView imageView, String content) {

        if (content.equals("0")) {

            imageView.setImageResource(R.drawable.r_zero);

        } else if (content.equals("1")) {

            imageView.setImageResource(R.drawable.r_one);

        } else if (content.equals("2")) {

            imageView.setImageResource(R.drawable.r_two);

        } else if (content.equals("3")) {

            imageView.setImageResource(R.drawable.r_three);

        } else if (content.equals("4")) {

            imageView.setImageResource(R.drawable.r_four);

        } else if (content.equals("5")) {

            imageView.setImageResource(R.drawable.r_five);

        } else if (content.equals("6")) {

            imageView.setImageResource(R.drawable.r_six);

        } else if (content.equals("7")) {

            imageView.setImageResource(R.drawable.r_seven);

        } else if (content.equals("8")) {

            imageView.setImageResource(R.drawable.r_eight);

        } else if (content.equals("9")) {

            imageView.setImageResource(R.drawable.r_nine);

        }

    }

    // timeData is expected as "HH:mm:ss"
    private void showTime(String timeData) {
        // For "01:23:45" the substrings at indexes 0, 1, 3, 4, 6 and 7 give 0, 1, 2, 3, 4, 5;
        // indexes 2 and 5 hold the colons and are skipped. Null or empty input shows 00:00:00.
        if (!TextUtils.isEmpty(timeData)) {
            String hourTens = timeData.substring(0, 1);

            String hourOnes = timeData.substring(1, 2);

            String minTens = timeData.substring(3, 4);

            String minOnes = timeData.substring(4, 5);

            String secTens = timeData.substring(6, 7);

            String secOnes = timeData.substring(7, 8);

            setDigit(hourTensView, hourTens);
            setDigit(hourOnesView, hourOnes);
            setDigit(minTensView, minTens);
            setDigit(minOnesView, minOnes);
            setDigit(secTensView, secTens);
            setDigit(secOnesView, secOnes);
        } else {
            setDigit(hourTensView, "0");
            setDigit(hourOnesView, "0");
            setDigit(minTensView, "0");
            setDigit(minOnesView, "0");
            setDigit(secTensView, "0");
            setDigit(secOnesView, "0");
        }

    }

    /**
     * Called from onCreate after setContentView, so every findViewById here finds the inflated
     * layout.
     */
    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        hourTensView = findViewById(R.id.iv_hour1);
        hourOnesView = findViewById(R.id.iv_hour2);
        minTensView = findViewById(R.id.iv_min1);
        minOnesView = findViewById(R.id.iv_min2);
        secTensView = findViewById(R.id.iv_sec1);
        secOnesView = findViewById(R.id.iv_sec2);
        stopRecordView = findViewById(R.id.tv_stop_record);
        leftTapeView = findViewById(R.id.iv_left_tape);
        rightTapeView = findViewById(R.id.iv_right_tape);
        volumeView = findViewById(R.id.mVolumeView);
        stopRecordView.setOnClickListener(this);
        presenter3 = AudioRecorderManager.getInstance(this);
    }


    @Override
    public void finish() {
        // When isSecurityVerify() is true the screen closes at once, skipping the recording checks
        // and any result.
        if (PrirorexApplicationLike.isSecurityVerify()) {
            super.finish();
            return;
        }
        // Order matters: an active recording comes first, then state 2, then the entry source.
        if (presenter3.isRecording()) {
            showExitDialog();
        } else if (presenter3.getState() == 2) {
            // State 2 is the case in which the finish event stores localInfo; the same pair goes
            // either to AudioEvidenceActivity or back to the caller as local_data and is_error
            // with RESULT_OK.
            if (sourceFrom == FROM_EVIDENCE_LIST) {
                AudioEvidenceActivity.start(this, localInfo, hasError);
            } else {
                Intent intent = new Intent();
                intent.putExtra("local_data", localInfo);
                intent.putExtra("is_error", hasError);
                setResult(RESULT_OK, intent);
                super.finish();
                // Passing 0 and 0 closes the screen without a transition animation.
                overridePendingTransition(0, 0);
            }
        } else if (sourceFrom == FROM_EVIDENCE_LIST) {
            // There is no result to hand over here, so AudioEvidenceActivity opens without
            // evidence data.
            AudioEvidenceActivity.start(this);
        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onAudioPermissionResult(boolean granted) {
        // Recording needs both permissions: with audio granted it goes on straight away only if
        // storage is already held, and a denial of either shows the dialog and finishes.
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
        if (granted) {
            startRecording();
        } else {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        }
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 AudioRecordActivityClickInvoker 调用
        try {
            // Routes each click through LogAndDebounceAspect.aroundOnClick: the JoinPoint joins
            // the static clickJoinPoint with this activity and the view, and the invoker carries
            // all three so handleClick can reach doOnClick. Any throwable is rethrown unchanged,
            // checked ones included.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new AudioRecordActivityClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_stop_record) {
            // Stop is only requested as BooleanEvent(false) on the bus; this method does not
            // finish the screen.
            eventBus.post(new BooleanEvent(false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        // Injection must come before register, since eventBus is null until inject fills it;
        // onPostSetContent must run before initViews and before any event, as it sets the views
        // and presenter3.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        eventBus.register(this);
        onPostSetContent();
        initViews();
        // Unless the entry mode is 2, the float window with id 1000 is switched off and
        // notification 1001 is cancelled while this screen exists.
        if (QuickEntrySettings.getEntryMode() != 2) {
            progressHelper.setFloatEnabled(1000, false);
            NotificationHelper.cancelNotification(this, 1001);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further TransferState events from touching the views whose
        // animations are cleared below.
        eventBus.unregister(this);
        leftTapeView.clearAnimation();
        rightTapeView.clearAnimation();
        // On leaving, mode 0 re-enables float window 1000, and mode 1 shows the quick-entry
        // notification with the float window off; mode 2 changes neither.
        if (QuickEntrySettings.getEntryMode() == 0) {
            progressHelper.setFloatEnabled(1000, true);
            NotificationHelper.cancelNotification(this, 1001);
        } else if (QuickEntrySettings.getEntryMode() == 1) {
            NotificationHelper.showQuickEntryNotification(this);
            progressHelper.setFloatEnabled(1000, false);
        }
    }

    @Subscribe
    public void onEvent(TransferState state) {
        // The payload sits in a different field per state: volume in getProgress, time text in
        // getFilePath, file path in getName, error code in getTotal.
        switch (state.getState()) {
            // volume update
            case 3:
                volumeView.setVolume(state.getProgress());
                break;
            // elapsed time update
            case 2:
                showTime(state.getFilePath());
                break;
            // recording finished
            case 1:
                // An existing file in state 2 becomes localInfo; in any other state it is deleted
                // along with its store record, and a missing file only loses its stale record.
                // finish() then routes by presenter3's state.
                File recordFile = new File(state.getName());
                if (recordFile.exists()) {
                    if (presenter3.getState() == 2) {
                        LocalEvidenceInfo info = new LocalEvidenceInfo.Builder(getContext())
                                .build(state.getName(), 2);
                        if (info != null) {
                            localInfo = info;
                        }
                    } else {
                        recordFile.delete();
                        LocalEvidenceInfo info = localEvidenceStore.getLocalEvidenceByPath(state.getName());
                        if (info != null) {
                            localEvidenceStore.deleteLocalEvidence(info);
                        }
                    }
                } else {
                    LocalEvidenceInfo info = localEvidenceStore.getLocalEvidenceByPath(state.getName());
                    if (info != null) {
                        localEvidenceStore.deleteLocalEvidence(info);
                    }
                }
                finish();
                break;
            // recording error
            case 4:
                // hasError is set before finish() so it travels with the result; codes other than
                // 5, 7, 10 and 11 close the screen without a toast.
                hasError = true;
                int errorCode = state.getTotal();
                if (errorCode == 5) {
                    ToastUtils.showShort(this, getString(R.string.audio_error_storage_full));
                } else if (errorCode == 7) {
                    ToastUtils.showShort(this, getString(R.string.audio_error_incoming));
                } else if (errorCode == 10) {
                    ToastUtils.showShort(this, getString(R.string.audio_error_conflict));
                } else if (errorCode == 11) {
                    ToastUtils.showShort(this, getString(R.string.audio_error_battery_low));
                }
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // settingsPending comes from BaseActivity; on return with audio now granted, the
        // permission flow is replayed as if granted.
        if (settingsPending && checkAudioPermission()) {
            onAudioPermissionResult(true);
        }
    }

    /**
     * Static part for onClick's JoinPoint, built once in the static block at class load, so it is
     * set before any click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("AudioRecordActivity.java", AudioRecordActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AudioRecordActivity", "android.view.View", "v", "", "void"), 291);
    }

    /**
     * Click body that AudioRecordActivityClickInvoker runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void handleClick(AudioRecordActivity activity, View v, JoinPoint joinPoint) {
        // Runs doOnClick for the click the aspect passes on; joinPoint is not used here.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave without a throws clause, and the
        // declared return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
