/*
 * Records 16-bit stereo microphone PCM into a raw file on a background thread while a second
 * thread reports loudness, and declares static native encoder methods. startRecording opens the
 * AudioRecord and starts a RecordTask thread looping in recordToFile, which starts a LevelMeter
 * that decodes the buffer snapshot the loop publishes. stopRecording clears the volatile recording
 * flag so both loops end, then releases the recorder under the LOG_TAG monitor. Status, levels and
 * numbered error codes are posted to handler, which turns them into RecordingListener calls.
 */
package com.prirorex.lame;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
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
import java.util.List;

public class RecordLib {
    private static final String LOG_TAG = "zhangy-recordlib";
    /**
     * Passed to both getMinBufferSize and the AudioRecord constructor, so the buffer size matches
     * the recorder's format.
     */
    private static int SAMPLE_RATE = 11025;
    private static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int bufferSize = 0;
    private AudioRecord recorder;
    /**
     * Read by the recording loop and the LevelMeter on their own threads, and volatile so that
     * clearing it in stopRecording ends both loops.
     */
    private volatile boolean recording = false;

    /**
     * Any existing file here is deleted at the start of each recording, so each recording replaces
     * the previous one.
     */
    private final String rawFilePath = "/mnt/sdcard/temp.raw";

    /**
     * Set when recording starts and passed to onSaved and onError, while the audio itself goes to
     * rawFilePath.
     */
    private String outputPath = null;
    private final int EVENT_START = 1;
    private final int EVENT_STOP = 2;
    private final int EVENT_PAUSE = 3;
    private final int EVENT_ERROR = 4;
    private final int EVENT_LEVEL = 5;

    boolean closed = false;

    private RecordingListener callback;
    LevelMeter levelMeter;
    boolean meterRunning = false;
    AudioTrack audioTrack;
    short[] samples;
    int sampleCount;
    Object lock;
    private TelephonyManager telephony;
    private CallStateListener phoneListener;

    /**
     * Copy of the latest read, published by the recording thread and decoded by the LevelMeter
     * thread; stopRecording resets all three.
     */
    byte[] lastBuffer;
    int lastBufferLength;
    int lastReadSize;

    Context context;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * RecordLib, and every listener callback runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_START:
                    dispatchEvent(1, 0);//start
                    break;
                case EVENT_STOP:
                    dispatchEvent(2, 0);//complete
                    break;
                case EVENT_PAUSE:
                    dispatchEvent(3, 0);
                    break;
                case EVENT_ERROR:
                    // Error messages carry an Integer code in obj; the other cases ignore obj,
                    // which is why releaseRecorder can post EVENT_STOP with null.
                    int value = (Integer) msg.obj;
                    dispatchEvent(4, value);//error
                    break;
                case EVENT_LEVEL:
                    double db = (Double) msg.obj;
                    dispatchEvent(5, (int) db);
                    break;
            }
        }
    };

    static {
        // Loads the native code behind init, encode, flush and close once, when the class is
        // initialized.
        System.loadLibrary("recordlib-prirorex-jni");
    }

    public RecordLib(Context context) {
        this.context = context;
        lock = new Object();
        initRecorder();
        levelMeter = new LevelMeter(false);
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private RecordingListener getCallback() {
        if (callback == null) {
            return null;
        } else {
            return callback;
        }
    }

    private void stopRecording() {
        // Cleared first so the recording loop and the LevelMeter stop at their next check.
        recording = false;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as on a second stop, so that case is caught.
            context.unregisterReceiver(phoneReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            telephony = null;
        }
        try {
            // Same monitor that guards the read in recordToFile, so the recorder is never released
            // in the middle of a read.
            synchronized (RecordLib.LOG_TAG) {
                releaseRecorder();
                lastBuffer = null;
                lastBufferLength = 0;
                lastReadSize = 0;
                if (levelMeter != null) {
                    levelMeter.setRunning(false);
                    levelMeter = null;
                }
                meterRunning = false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            sendValue(2);
        }
    }

    /**
     * Runs on the RecordTask thread until recording is cleared, reading up to bufferSize bytes per
     * pass and appending them to the raw file; it returns false only if the file cannot be opened
     * or closed.
     */
    private boolean recordToFile() {
        byte[] audioData = new byte[bufferSize];
        int readSize = 0;
        FileOutputStream fos;
        try {
            File file = new File(rawFilePath);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file); // 建立一个可存取字节的档
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        while (recording) {
            // Checked before every read, so recording stops with error 5 once 5 MB or less is
            // free.
            if (getAvailableMegabytes() <= 5) {
                stopRecording();
                sendValue(5);
                break;
            }
            synchronized (RecordLib.LOG_TAG) {
                // Rechecked inside the monitor because stopRecording may have nulled the recorder
                // since the loop condition was tested.
                if (!recording || recorder == null) {
                    break;
                }
                readSize = recorder.read(audioData, 0, bufferSize);
            }
            Log.e(LOG_TAG, "the readSize === " + readSize);
            if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {
                // The first successful read starts the LevelMeter, and later reads only refresh
                // the snapshot it decodes.
                if (!meterRunning) {
                    meterRunning = true;
                    // Cloned because the next read refills audioData while the meter thread may
                    // still be decoding.
                    lastBuffer = audioData.clone();
                    lastBufferLength = bufferSize;
                    lastReadSize = readSize;
                    levelMeter = new LevelMeter(true);
                    levelMeter.start();
                } else {
                    lastBuffer = audioData.clone();
                    lastBufferLength = bufferSize;
                    lastReadSize = readSize;
                }
                try {
                    fos.write(audioData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Checked after each written buffer: a camera activity on top stops recording with
                // error 10.
                if (isCameraActive()) {
                    stopRecording();
                    sendValue(10);
                    break;
                }
            }
        }
        try {
            fos.close();// 关闭写入流
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Recreates the recorder if an earlier stop released it, then registers the phone receiver and
     * runs the read loop on a new thread.
     */
    private void startRecording(String path) {
        if (recorder == null) {
            initRecorder();
        }

        recording = true;
        /**
         * 在录音过程中,接了电话就停止录音
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(phoneReceiver, filter);
        try {
            synchronized (RecordLib.LOG_TAG) {
                outputPath = path;
                recorder.startRecording();
                sendEvent(EVENT_START, 0);
                Thread recordThread = new Thread(new RecordTask());
                recordThread.start();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // A null recorder, left when initRecorder failed, also ends up here as error 1.
            sendValue(1);
        }
    }

    class RecordTask implements Runnable {
        @Override
        public void run() {
            recordToFile();
        }
    }

    /*****
     * Do all the clean up work
     ****/
    private void releaseRecorder() {
        try {
            if (null != recorder) {
                System.out.println("stopRecord");
                // Only an existing recorder posts EVENT_STOP, which leads to onSaved, so a
                // repeated release is silent.
                recorder.stop();
                recorder.release();
                recorder = null;
                sendEvent(EVENT_STOP, null);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            sendValue(2);
        }
    }

    private void initRecorder() {
        try {
            // The smallest buffer the platform accepts for these settings, which the read loop
            // also uses as its read size.
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT); // 录音组件
            recorder = new AudioRecord(audioSource, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize); // 录音组件
        } catch (Exception e1) {
            e1.printStackTrace();
            sendValue(0);
        }
    }

    /**
     * Loops until its own flag or recording is cleared, posting the latest snapshot's level as
     * EVENT_LEVEL and then waiting up to 100 ms.
     */
    class LevelMeter extends Thread {
        boolean running = false;

        LevelMeter(boolean b) {
            this.running = b;
        }


        public void setRunning(boolean running) {
            this.running = running;
        }

        public void run() {
            while (running && recording) {
                try {
                    short[] buffer = decodeSamples(lastBuffer, lastBufferLength);
                    if (buffer == null) {
                        // With no snapshot yet, the loop retries at once without the 100 ms wait.
                        continue;
                    }
                    long v = 0;
                    double fft = 0;
                    for (int i = 0; i < buffer.length; i++) {
                        // Each square is at most 32768 squared, which fits an int, and the total
                        // grows in a long.
                        v += (buffer[i] * buffer[i]);
                    }
                    // Mean square is converted to decibels: a sum of 1,000,000 over a readSize of
                    // 100 gives 10,000, and 10 * log10 of that is 40 dB, which the handler
                    // truncates to an int.
                    fft = (double) v / lastReadSize;
                    try {
                        double db = 10 * Math.log10(fft);
                        sendEvent(EVENT_LEVEL, db);
                        synchronized (lock) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendValue(4);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    sendValue(4);
                }
            }
        }

        /**
         * Splits raw into raw.length / 2 two-byte samples in native byte order, so an odd trailing
         * byte is dropped; a null buffer yields null.
         */
        private short[] decodeSamples(byte[] raw, int bufferSize) {

            if (raw == null) {
                return null;
            }
            try {
                short[] sample = new short[raw.length / 2];
                byte[] buf;
                for (int i = 0; i < sample.length; i++) {
                    buf = new byte[2];
                    for (int j = 0; j < buf.length; j++) {
                        buf[j] = raw[i * 2 + j];
                    }
                    sample[i] = toShortNative(buf);
                }
                return sample;
            } catch (Exception e) {
                e.printStackTrace();
                sendValue(4);
            }
            return null;
        }

        public short toShortNative(byte[] b) {
            return bytesToShort(b, this.isBigEndian());
        }

        public boolean isBigEndian() {
            return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
        }

        /**
         * With isBig the first byte is high, otherwise the last: little-endian {0x34, 0x12} gives
         * 0x12 at i = 1, then 0x1234 at i = 0.
         */
        public short bytesToShort(byte[] b, boolean isBig) {
            try {
                if (b == null) {
                    throw new IllegalArgumentException("byte array is null!");
                }

                if (b.length > 2) {
                    throw new IllegalArgumentException("byte array size > 2 !");
                }

                short result = 0;

                if (isBig) {
                    // high byte array.
                    for (int i = 0; i < b.length; i++) {
                        result <<= 8;
                        result |= (b[i] & 0xff);
                    }
                } else {
                    for (int i = b.length - 1; i >= 0; i--) {
                        result <<= 8;
                        result |= (b[i] & 0xff);
                    }
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                sendValue(4);
            }
            return 0x00;
        }
    }

    ;

    /**
     * Only the top task's top activity is checked, and its upper-cased class name must contain
     * both CAMERA and ANDROID.
     */
    private boolean isCameraActive() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10000);
        if (tasks != null && tasks.size() != 0) {
            String className = tasks.get(0).topActivity.getClassName().toUpperCase();
            if (className.contains("CAMERA") && className.contains("ANDROID")) {
                tasks.clear();
                return true;
            }
        }
        return false;
    }

    /**
     * Messages arrive in posting order, so an error code sent before a stop reaches the listener
     * before onSaved.
     */
    private void sendEvent(final int update, Object obj) {
        Message msg = handler.obtainMessage(update, obj);
        handler.sendMessage(msg);
    }

    /**
     * Initializes the native encoder with a fixed quality argument of 7.
     */
    public static void initEncoder(int inSamplerate, int inChannels, int outSamplerate, int outBitrate) {
        init(inSamplerate, inChannels, outSamplerate, outBitrate, 7);
    }

    public static native void init(int inSamplerate, int inChannels, int outSamplerate, int outBitrate, int quality);

    public static native int encode(short[] buffer_left, short[] buffer_right, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();

    private void log(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public void setCallback(RecordingListener listener) {
        callback = listener;
    }

    /**
     * A null callback drops the event, and EVENT_PAUSE matches no branch, so it reaches no
     * listener method.
     */
    private void dispatchEvent(final int event, final int data) {
        if (getCallback() == null) {
            return;
        }
        if (event == EVENT_START) {
            callback.onStarted();
        } else if (event == EVENT_STOP) {
            callback.onSaved(outputPath);
        } else if (event == EVENT_ERROR) {
            callback.onError(data, outputPath);
        } else if (event == EVENT_LEVEL) {
            callback.onVolume(data);
        }
    }

    private boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Each numbered failure goes out as EVENT_ERROR and reaches onError with the code and
     * outputPath.
     */
    private void sendValue(int value) {
        sendEvent(EVENT_ERROR, value);
    }

    private ActivityManager activityManager;

    /**
     * Free external storage in whole megabytes, rounded down: 2,560 free blocks of 4,096 bytes
     * give 10,240 KB, which is 10 MB.
     */
    public long getAvailableMegabytes() {
        File path = Environment.getExternalStorageDirectory(); // 获取SD卡根目录
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long blc = blockSize * availableBlocks / 1024;
        return blc / 1024;
    }

    private final class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Error 7 is posted before stopping, so onError(7) reaches the listener ahead of
            // onSaved.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                sendValue(7);
                stopRecording();
            }
        }
    }

    /**
     * The first phone-state broadcast attaches CallStateListener, and the null check keeps it to
     * one listener until stopRecording clears telephony.
     */
    private final BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                try {
                    if (telephony == null) {
                        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        phoneListener = new CallStateListener();
                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
