/*
 * Drives one process-wide LameRecorder and reports its progress over the EventBus as TransferState
 * events. startRecording, stopRecording and cancelRecording move a three-value state between idle,
 * recording and stopped. While recording, a Runnable re-posts itself every 100 ms to push an
 * elapsed-time event. The recorder calls back into this object as its listener, and each callback
 * becomes a TransferState whose state code tells subscribers the kind: 1 saved, 2 elapsed time, 3
 * volume, 4 error.
 */
package com.veldafen.prirorex.evidence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.media.util.TimeFormatter;

import com.prirorex.lame.LameRecorder;
import com.prirorex.lame.RecordingListener;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.TransferState;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.ToastUtils;

/**
 * Manager Class for Audio Recorder
 */
public class AudioRecorderManager implements RecordingListener {
    public EventBus bus;
    private LameRecorder recorder;
    private static final int MIN_DURATION_SECONDS = 5;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 2;
    private int state = STATE_IDLE;
    private Context context;
    private long startTime;
    private long elapsedSeconds;
    private static final int MSG_UPDATE_TIME = 0x110;
    private static AudioRecorderManager instance;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_TIME) {
                // This counts whole seconds since startRecording, truncated: 12,340 ms gives 12.
                // The same value feeds the minimum-length check in stopRecording.
                long seconds = (System.currentTimeMillis() - startTime) / 1000;
                elapsedSeconds = seconds;
                String text = TimeFormatter.formatDuration(context, seconds);
                TransferState transferState = new TransferState();
                transferState.setState(2);
                // The formatted duration text travels in the filePath slot of the event.
                transferState.setFilePath(text);
                bus.post(transferState);
            }
        }
    };

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
            // Re-posting itself keeps the tick going until removeCallbacks drops it. One tick is
            // sent at once on start and then about every 100 ms.
            handler.postDelayed(this, 100);
        }
    };

    public void cancelRecording() {
        if (state == STATE_RECORDING) {
            state = STATE_IDLE;
            recorder.stop();
        }

        handler.removeCallbacks(timerTask);
    }

    public boolean stopRecording() {
        if (state == STATE_RECORDING) {
            // Under 5 seconds the method shows a toast and returns false before removeCallbacks,
            // so recording and the timer keep running. For example, at 4 seconds the caller must
            // try again later.
            if (elapsedSeconds < MIN_DURATION_SECONDS) {
                ToastUtils.showShort(context, context.getString(R.string.audio_error_short_time));
                return false;
            }

            state = STATE_STOPPED;
            recorder.stop();
        }

        handler.removeCallbacks(timerTask);
        return true;
    }

    public int getState() {
        return state;
    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    public static AudioRecorderManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorderManager(context);
        }

        return instance;
    }

    private AudioRecorderManager(Context context) {
        this.context = context;
        recorder = new LameRecorder(context);
        recorder.setListener(this);
        bus = EventBus.getInstance();
    }

    public void startRecording(String outputFile) {
        // A start is ignored while already recording, so a second start cannot restart the
        // recorder or reset startTime.
        if (state == STATE_IDLE || state == STATE_STOPPED) {
            state = STATE_RECORDING;
            startTime = System.currentTimeMillis();
            recorder.start2(outputFile);
            handler.post(timerTask);
        }
    }

    @Override
    public void onStarted() {
        LogUtils.debug("message", "Start Record");
    }

    @Override
    public void onSaved(String message) {
        LogUtils.debug("message", "Stop Record");
        TransferState transferState = new TransferState();
        transferState.setState(1);
        transferState.setName(message);
        bus.post(transferState);
    }

    @Override
    public void onVolume(double volume) {
        LogUtils.debug("message", "Volume = " + volume);
        TransferState transferState = new TransferState();
        transferState.setState(3);
        // Volume is divided by ten and truncated to an int, so 57.8 becomes 5.
        transferState.setProgress((int) (volume / 10));
        bus.post(transferState);
    }

    @Override
    public void onError(int errorCode, String message) {
        // Moving to stopped lets startRecording accept a new start after a failure. The error code
        // travels in total and the message in name.
        state = STATE_STOPPED;
        LogUtils.error("audio recorder error", "ErrorCode=" + errorCode + "ErrorMessage=" + message);
        TransferState transferState = new TransferState();
        transferState.setState(4);
        transferState.setTotal(errorCode);
        transferState.setName(message);
        bus.post(transferState);
    }
}
