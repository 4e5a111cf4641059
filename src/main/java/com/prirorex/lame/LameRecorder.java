/*
 * Records mono microphone PCM with AudioRecord, copies each buffer into a RingBuffer that an
 * EncoderThread drains into the file at outputPath, and reports progress to a RecordingListener.
 * start2 checks storage, free space, battery and network, builds the recorder, encoder and stream
 * if audioRecord is null, registers phone-state and battery receivers, then starts a capture
 * thread that repeats those checks before or after each read. stop only clears the recording flag
 * and unregisters listeners; when the capture thread sees the flag it stops and releases
 * AudioRecord, signals and joins the encoder, closes RecordLib and posts the save event. Worker
 * threads never call the listener directly: they post message codes through postMessage, and the
 * handler turns them into callbacks. A VolumeMonitor thread turns the latest buffer snapshot into
 * a decibel value. The flags and snapshot fields it shares with the capture thread are plain
 * fields.
 */
package com.prirorex.lame;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LameRecorder {
    private final static String TAG = "RecorderLib";

    /**
     * Default rate for the Context constructor; initRecorder reads the sampleRate field, so this
     * value only applies through that constructor.
     */
    private static final int SAMPLE_RATE = 22050;
    /**
     * initRecorder rounds the recorder buffer up to a multiple of this many frames, and also uses
     * it as the position notification period in frames.
     */
    private static final int FRAME_SIZE = 160;
    private String outputPath;

    private TelephonyManager telephonyManager;
    private CallStateListener phoneStateListener;
    private static final int CALL_STATE_FLAG = PhoneStateListener.LISTEN_CALL_STATE;
    /**
     * Loop condition for both the capture thread and VolumeMonitor; start2 sets it true and stop
     * is the only place that sets it false.
     */
    private boolean recording = false;
    private boolean receiversRegistered = false;
    private int sampleRate;
    private int channelConfig;

    private AudioConfig audioConfig;

    /**
     * Byte size of one read, computed by initRecorder; it stays 0 until the first initRecorder
     * call, so the first start2 logs 0.
     */
    private int bufferSize;
    /**
     * Null means the next start2 must run initRecorder; the capture thread sets it back to null
     * after release, so each session gets a fresh recorder, ring buffer, stream, encoder thread
     * and monitor.
     */
    private AudioRecord audioRecord = null;
    private EncoderThread encoderThread;
    private File outputFile;
    private FileOutputStream outputStream = null;
    /**
     * Filled by the capture thread and handed to EncoderThread, which reads it from its own
     * thread.
     */
    private RingBuffer ringBuffer;
    private byte[] readBuffer;
    private ActivityManager activityManager;
    Context context;
    VolumeMonitor volumeMonitor;
    /**
     * Copy of the most recent read and its byte count, read by VolumeMonitor; reset clears both.
     */
    byte[] lastBuffer;
    int lastReadCount;
    /**
     * Monitor that VolumeMonitor waits on for 100 ms between readings; nothing calls notify on it,
     * so each wait runs to its timeout.
     */
    Object lock;


    private RecordingListener listener;

    /**
     * These copy the listener constants into constant fields so notifyListener can use them as
     * switch labels; the handler matches the same values.
     */
    private final int codeStart = RecordingListener.CODE_1;
    private final int codeSaved = RecordingListener.CODE_2;
    private final int codeStopped = RecordingListener.CODE_3;
    private final int codeError = RecordingListener.CODE_4;
    private final int codeVolume = RecordingListener.CODE_5;


    /**
     * Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only fails this check.
     */
    private boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private AcousticEchoCanceler echoCanceler = null;
    private NoiseSuppressor noiseSuppressor = null;
    private AutomaticGainControl gainControl = null;

    /**
     * Dropping the monitor reference does not stop that thread, which exits on its own once
     * recording is false; clearing encoding lets the next session start a new monitor.
     */
    private void reset() {
        lastBuffer = null;
        lastReadCount = 0;
        if (volumeMonitor != null) {
            volumeMonitor = null;
        }
        encoding = false;
    }

    /**
     * Only the FileOutputStream can throw the IOException, and it is created after audioRecord, so
     * the catch in start2 always has a recorder to release.
     */
    private void initRecorder() throws IOException {

        int recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, this.audioConfig.getAudioFormat());
        int bytesPerFrame = this.audioConfig.getBytesPerFrame();
        // Worked example: if getMinBufferSize gives 1764 bytes and getBytesPerFrame gives 2, that
        // is 882 frames; 882 % 160 = 82, so 78 frames are added, giving 960 frames.
        int framesRequired = recordBufferSize / bytesPerFrame;

        int mod = framesRequired % FRAME_SIZE;
        if (mod != 0) {
            framesRequired += FRAME_SIZE - mod;
            Log.d(TAG, "Frame size: " + framesRequired);
        }

        // Continuing the example, 960 frames times 2 bytes gives 1920 bytes per read, and the ring
        // buffer below gets 19200 bytes.
        bufferSize = framesRequired * bytesPerFrame;

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                this.audioConfig.getAudioFormat(),
                bufferSize
        );


        // enableAudioEffects repeats this version check and also skips session id 0.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            //开启音效
            enableAudioEffects(audioRecord.getAudioSessionId());
        }
        // Ten reads of headroom let the encoder fall behind for a while; RingBuffer keeps one byte
        // empty and writes only as many bytes as fit, so at 19199 queued bytes further audio is
        // dropped.
        int outputBufferSize = bufferSize * 10;
        ringBuffer = new RingBuffer(outputBufferSize);
        readBuffer = new byte[bufferSize];
        // The encoder is set up here and closed with RecordLib.close, either in the catch in
        // start2 or after the encoder thread is joined.
        RecordLib.initEncoder(sampleRate, 1, sampleRate, 32);
        outputFile = new File(outputPath);
        // Creates or truncates the file at outputPath; the same stream is shared with
        // EncoderThread and closed only after that thread ends.
        outputStream = new FileOutputStream(outputFile);
        encoderThread = new EncoderThread(ringBuffer, outputStream, bufferSize);
        encoderThread.start();
        // AudioRecord reports each FRAME_SIZE frames of progress to encoderThread on that thread's
        // own handler.
        audioRecord.setRecordPositionUpdateListener(encoderThread, encoderThread.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_SIZE);

        // Created here but started by the capture thread only after the first successful read.
        volumeMonitor = new VolumeMonitor();
    }

    /**
     * Looks only at the top activity of the first task returned; for example a class name whose
     * uppercase form is COM.ANDROID.CAMERA.CAMERAACTIVITY contains both words and gives true.
     */
    private boolean isCameraInForeground() {
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10000);
        if (tasks != null && tasks.size() != 0) {
            String topClassName = tasks.get(0).topActivity.getClassName();
            String className = topClassName.toUpperCase();
            if (className.contains("CAMERA") && className.contains("ANDROID")) {
                result = true;
                tasks.clear();
            }
        }

        return result;
    }
    /**
     * Gives false when there is no active network or when the lookup throws.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));

            NetworkInfo id = connectivityManager.getActiveNetworkInfo();
            if (id != null) {
                return id.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Created with the no-argument constructor during construction, so it is bound to the
     * constructing thread's Looper, and every listener callback runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecordingListener.CODE_1: {
                    notifyListener(codeStart, 0);
                    break;
                }
                case RecordingListener.CODE_2: {
                    notifyListener(codeSaved, 0);
                    break;
                }
                case RecordingListener.CODE_3: {
                    notifyListener(codeStopped, 0);
                    break;
                }
                case RecordingListener.CODE_4: {

                    // Built by notifyError; outputPath is read when the message is handled, not
                    // when it was posted.
                    Map<String, Object> errorMap = (Map<String, Object>) msg.obj;

                    int exception = (int) errorMap.get("exception");
                    boolean delete = (boolean) errorMap.get("delete");

                    notifyListener(codeError, exception);

                    if (delete) {
                        File mp3 = new File(outputPath);
                        if (mp3.exists()) {
                            mp3.delete();
                        }
                    }
                    break;
                }
                case RecordingListener.CODE_5: {
                    // The double posted by VolumeMonitor arrives boxed as a Double and is unboxed
                    // here.
                    double val = (double) msg.obj;
                    notifyListener(codeVolume, val);
                    break;
                }
                default: {
                    break;
                }
            }
        }

    };
    /**
     * Percent threshold compared with strict less-than: with the default 8, a level of 7 blocks
     * recording and a level of 8 is allowed.
     */
    private  int minBatteryLevel = 8 ;
    public void setMinBatteryLevel(int value){
        minBatteryLevel = value;
    }


    /**
     * Uses 22050 Hz, mono input and the PCM_16BIT config, then gets the ActivityManager that
     * isCameraInForeground needs.
     */
    public LameRecorder(Context context) {
        this(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioConfig.PCM_16BIT);
        this.context = context;
        lock = new Object();
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

    }

    /**
     * Packs the error code and the delete flag into one map so that the handler can report the
     * error and delete the file on its own thread.
     */
    private void notifyError(int error, boolean delete) {

        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("exception", error);
        errorMap.put("delete", delete);

        postMessage(codeError, errorMap);
    }

    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                try {
                    // The call-state listener is installed on the first PHONE_STATE
                    // broadcast of a session. Later broadcasts in that session change nothing.
                    if (telephonyManager == null) {
                        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        phoneStateListener = new CallStateListener();
                        telephonyManager.listen(phoneStateListener, CALL_STATE_FLAG);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reports a ringing call as error 7 without deleting the file, then calls stop, so the capture
     * thread still finishes encoding and posts onSaved for what was recorded.
     */
    private final class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                notifyError(7, false);
                stop();
            }
        }
    }

    /**
     * Starts at 100, so the battery check in the first start2 passes before any broadcast arrives;
     * because BATTERY_CHANGED is sticky, registering the receiver delivers the current level at
     * once, and the value carries over between sessions.
     */
    int batteryLevel = 100;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
                Bundle bundle = intent.getExtras();
                int current = bundle.getInt(BatteryManager.EXTRA_LEVEL);
                int total = bundle.getInt(BatteryManager.EXTRA_SCALE);
                // Integer math: level 45 on scale 100 gives 45, level 7 on scale 10 gives 70.
                int percentage = (current * 100 / total);//当前电量百分比
                batteryLevel = percentage;
            }
        }
    };

    /**
     * A null listener is allowed; notifyListener then discards events.
     */
    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    private RecordingListener getListener() {
        if (listener == null) {
            return null;
        }
        return listener;
    }

    /**
     * Called only from the handler. Error data is unboxed to int and volume data to double; any
     * other code, codeStopped included, falls through to default and calls nothing.
     */
    private void notifyListener(int code, Object data) {

        if (getListener() == null) {
            return;
        }

        switch (code) {
            case codeStart: {
                listener.onStarted();
                break;
            }
            case codeError: {
                int error = (int) data;
                listener.onError(error, this.outputPath);
                break;
            }
            case codeSaved: {
                listener.onSaved(this.outputPath);
                break;
            }
            case codeVolume: {
                double db1 = (double) data;
                listener.onVolume(db1);
                break;
            }
            default: {
                break;
            }

        }
    }

    /**
     * Ignored while recording. Checks run in order: storage mounted (8), more than 5 MB free (5),
     * battery (11), network (12). Each failure deletes outputPath and returns before anything
     * starts.
     */
    public void start2(String outputPath) {
        if (recording) {
            return;
        }
        // Set before the checks so that a failed check deletes the file at the new path.
        this.outputPath = outputPath;

        Log.d(TAG, "Start recording");
        Log.d(TAG, "BufferSize = " + bufferSize);

        boolean isStorgeReady = isStorageMounted();
        if (isStorgeReady == false) {
            notifyError(8, true);
            return;
        }

        // The megabyte count is rounded down, so 5.9 MB counts as 5 and fails.
        long memoryMB = getAvailableMegabytes();
        if (memoryMB <= 5) { // 存储空间不足
            // 检测存储空间不足
            notifyError(5, true);
            return;
        }

        if(  batteryLevel <   minBatteryLevel){
            notifyError(11, true);
            return;
        }

        if (!isNetworkConnected()) {
            notifyError(12, true);
            return;
        }

        /*初始化*/
        if (audioRecord == null) {

            //创建AudioRecord，便于采集数据
            try {
                // Runs on the first start and again after each session, once the capture thread
                // has released and nulled audioRecord.
                initRecorder();
            } catch (IOException e) {
                e.printStackTrace();
                audioRecord.release();
                audioRecord = null;
                RecordLib.close();
                notifyError(8, true);
                return;
            }
        }

        /**
         * 注册手机状态改变广播。
         */
        if (receiversRegistered == false) {

            // Registered once per session; stop unregisters both receivers and clears the flag.
            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
            context.registerReceiver(phoneStateReceiver, phoneStateFilter);

            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
            context.registerReceiver(batteryReceiver, batteryFilter);

            receiversRegistered = true;
        }

        //设置录音标志为true
        recording = true;
        // recording is set before the capture thread starts so that its loop condition holds on
        // the first pass.
        audioRecord.startRecording();
        // onStarted is posted before the first read, so it can reach the listener ahead of a
        // first-read failure.
        postMessage(codeStart, 0);
        new Thread() {
            @Override
            public void run() {
                // Tells a failure on the very first read apart from a failure later in the
                // session.
                boolean isFirst = true;
                while (recording) {

                    // Failed checks here report with delete false, so the partial file is kept;
                    // stop followed by continue makes the while test exit into the teardown below.
                    boolean isStorgeReady = isStorageMounted();
                    if (isStorgeReady == false) {
                        notifyError(8, false);
                        LameRecorder.this.stop();
                        continue;
                    }


                    long memoryMB = getAvailableMegabytes();
                    if (memoryMB <= 5) { // 存储空间不足
                        // 检测存储空间不足
                        notifyError(5, false);
                        LameRecorder.this.stop();
                        continue;
                    }


                    // Low battery stops recording, but the current buffer is still read and stored.
                    if(  batteryLevel <   minBatteryLevel){
                        notifyError(11, false);
                        LameRecorder.this.stop();
                    }

                    // Blocks until one buffer is filled; with the 1920-byte example at 22050 Hz,
                    // 16-bit mono, that is about 43.5 ms, so the checks run about 23 times a
                    // second.
                    int bytesRead = audioRecord.read(readBuffer, 0, bufferSize);

                    // A first-read failure reports 13 and deletes the file, since nothing was
                    // stored yet; a later failure reports 10 and keeps the file.
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        if (isFirst) {
                            notifyError(13, true);
                        } else {
                            notifyError(10, false);
                        }
                        LameRecorder.this.stop();
                        continue;
                    }

                    isFirst = false;

                    // Starts the monitor once per session; the recording test stops a monitor from
                    // being started after stop has nulled it.
                    if (!encoding && recording) {
                        encoding = true;
                        volumeMonitor.start();
                    }

                    // The clone gives VolumeMonitor a copy that the next read cannot overwrite.
                    lastBuffer = readBuffer.clone();
                    lastReadCount = bytesRead;

                    // The check comes before the ring buffer write, so a buffer read while the
                    // camera is on top is not stored.
                    boolean isCameraIN = isCameraInForeground();
                    if (isCameraIN) {
                        notifyError(10, false);
                        LameRecorder.this.stop();
                        continue;
                    }

                    // Other negative read results, such as ERROR_BAD_VALUE, reach this point and
                    // are skipped here, so only positive counts are written.
                    if(bytesRead > 0) {
                        ringBuffer.write(readBuffer, bytesRead);
                    }
                }

                // Teardown runs only on this thread, after the loop has ended, so AudioRecord is
                // never stopped while a read is in progress.
                try {
                    //停止录音
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;

                    // Sends message code 1 to the encoder thread's handler; join then waits for
                    // that thread to end before the encoder is closed.
                    Message encodeDataMsg = Message.obtain(encoderThread.getHandler(), 1);
                    encodeDataMsg.sendToTarget();
                    Log.d(TAG, "waiting for encoding thread");
                    encoderThread.join();
                    Log.d(TAG, "done encoding thread");

                    // onSaved is posted only if the join was not interrupted.
                    RecordLib.close();
                    // This is posted after the join, so onSaved arrives once encoding has
                    // finished.
                    postMessage(codeSaved, null);

                } catch (InterruptedException e) {
                    Log.d(TAG, "Faile to join encode thread");

                } finally {

                    // The stream is closed in finally, after the encoder thread has been joined or
                    // the wait interrupted, because that thread writes to it.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.

                start();
    }


    /**
     * True once VolumeMonitor has started for the current session; reset clears it.
     */
    boolean encoding = false;

    /**
     * Can be called from any thread; the handler delivers the message on its own Looper.
     */
    private void postMessage(int code, Object msg) {

        Message message = handler.obtainMessage(code, msg);
        handler.sendMessage(message);
    }


    /**
     * 结束音频采集。
     */
    public void stop() {
        // Only sets state, so it can be called from the capture thread, the call listener or
        // VolumeMonitor; the capture thread does the actual AudioRecord stop and the save.
        recording = false;

        if (receiversRegistered) {
            // If unregistering throws, receiversRegistered stays true and the next stop tries
            // again.
            try {
                context.unregisterReceiver(phoneStateReceiver);
                context.unregisterReceiver(batteryReceiver);
                receiversRegistered = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (telephonyManager != null) {
            // Removes the call listener and nulls the manager, so the next session's first
            // PHONE_STATE broadcast installs a new one.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }

        reset();
    }

    /**
     * For each of noise suppression, echo cancellation and gain control, releases any earlier
     * instance, creates one tied to this session and enables it; a null from create is logged and
     * that effect stays off.
     */
    private void enableAudioEffects(int audioSessionId) {
        if (audioSessionId == 0 || android.os.Build.VERSION.SDK_INT < 16) {
            Log.i(TAG, "No AcousticEchoCanceler !!!");
            return;
        }
        if (NoiseSuppressor.isAvailable()) {
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
                noiseSuppressor = null;
            }
            noiseSuppressor = NoiseSuppressor.create(audioSessionId);
            if (noiseSuppressor != null) {
                noiseSuppressor.setEnabled(true);
            } else {
                Log.i("", "Failed to create NoiseSuppressor.");
            }
        } else {
            Log.i(TAG, "Doesn't support NoiseSuppressor");
        }

        if (AcousticEchoCanceler.isAvailable()) {
            if (echoCanceler != null) {
                echoCanceler.release();
                echoCanceler = null;
            }
            echoCanceler = AcousticEchoCanceler.create(audioSessionId);
            if (echoCanceler != null) {
                echoCanceler.setEnabled(true);
            } else {
                Log.i(TAG, "Failed to initAEC.");
                echoCanceler = null;
            }
        } else {
            Log.i(TAG, "Doesn't support AcousticEchoCanceler");
        }
        if (AutomaticGainControl.isAvailable()) {
            if (gainControl != null) {
                gainControl.release();
                gainControl = null;
            }
            gainControl = AutomaticGainControl.create(audioSessionId);
            if (gainControl != null) {
                gainControl.setEnabled(true);
            } else {
                Log.i(TAG, "Failed to create AutomaticGainControl.");
            }
        } else {
            Log.i(TAG, "Doesn't support AutomaticGainControl");
        }
    }


    /**
     * Sets only the audio parameters; the Context constructor chains here and then sets context,
     * lock and activityManager.
     */
    public LameRecorder(int sampleRate, int channelConfig, AudioConfig audioConfig) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioConfig = audioConfig;
    }

    /**
     * Example: 2560 free blocks of 4096 bytes give 10485760 bytes, which is 10 MB; any remainder
     * below 1 MB is dropped.
     */
    public long getAvailableMegabytes() {
        File file = Environment.getExternalStorageDirectory();
        StatFs fs = new StatFs(file.getPath());
        long blockSize = fs.getBlockSize();
        long availCount = fs.getAvailableBlocks();
        return (availCount * blockSize) / 1024 / 1024;
    }

    /**
     * Samples the latest snapshot until recording turns false and posts one decibel value per pass
     * through the handler.
     */
    class VolumeMonitor extends Thread {


        /**
         * Converts the whole snapshot in pairs of bytes, ignoring bytesRead; with an odd length
         * the last byte is dropped.
         */
        private short[] toShortSamples(byte[] audioData, int bytesRead) {
            if (null == audioData) {
                return null;
            }
            try {

                short[] sData = new short[audioData.length / 2];

                for (int i = 0; i < sData.length; i++) {
                    byte[] b = new byte[2];
                    for (int j = 0; j < 2; j++) {
                        b[j] = audioData[i * 2 + j];
                    }

                    sData[i] = toShort(b);
                }

                return sData;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public boolean isBigEndian() {
            return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
        }

        public short toShort(byte[] bytes) {
            return toShortWithOrder(bytes, isBigEndian());
        }

        /**
         * Example: bytes {0x34, 0x12} give 0x1234 (4660) in little-endian order and 0x3412 in
         * big-endian order.
         */
        public short toShortWithOrder(byte[] bytes, boolean bigEndian) {
            try {
                if (bytes == null) {
                    throw new IllegalArgumentException("byte array is null!");
                }
                if (bytes.length > 2) {
                    throw new IllegalArgumentException("byte array size > 2 !");
                }
                short r = 0;
                if (bigEndian) {
                    for (int i = 0; i < bytes.length; i++) {
                        r <<= 8;
                        // Masking with 0xff stops a negative byte such as 0x80 from sign-extending
                        // to 0xFF80 and setting the high bits.
                        r |= (bytes[i] & 0x00ff);
                    }
                } else {
                    for (int i = bytes.length - 1; i >= 0; i--) {
                        r <<= 8;
                        r |= (bytes[i] & 0x00ff);
                    }
                }

                return r;
            } catch (Exception e) {
                e.printStackTrace();

                LameRecorder.this.stop();
            }
            return 0;

        }

        @Override
        public void run() {

            while (recording) {
                // Until the first snapshot exists, the loop retries at once without waiting.
                if (lastBuffer == null) {
                    continue;
                }
                try {
                    short[] lastBufferShorts = toShortSamples(lastBuffer, bufferSize);
                    if (lastBufferShorts == null)
                        continue;

                    long v = 0L;

                    for (int i = 0; i < lastBufferShorts.length; i++) {
                        short s = lastBufferShorts[i];
                        // The product fits in an int: the largest is 32768 squared, 1073741824,
                        // which is below 2^31; the sum is kept in a long.
                        int p = s * s;
                        v += p;
                    }

                    // Divides by the byte count, not the sample count: 960 samples of value 1000
                    // give a sum of 960000000, divided by 1920 gives 500000.
                    double amplitude = v / (double) (lastReadCount);
                    try {
                        // Continuing the example, 10 * log10(500000) is about 57.0; a silent
                        // buffer gives log10(0), which is negative infinity and is posted as is.
                        double db = 10 * Math.log10(amplitude);
                        postMessage(LameRecorder.this.codeVolume, db);

                        // The wait happens only after a value is posted; if a pass throws, the
                        // loop starts its next pass without pausing.
                        synchronized (lock) {
                            try {
                                //每秒采集10次音量。
                                lock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
