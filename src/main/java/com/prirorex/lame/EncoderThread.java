/*
 * One PCM buffer and one MP3 buffer are allocated once and reused for every block, so encodeData,
 * flush and write share mp3Buffer without locking and depend on running one at a time. The handler
 * is created inside start once the looper exists, so getHandler returns null until start has run.
 * The stop message is handled on this thread's looper, after encodeData has returned 0.
 */
package com.prirorex.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 编码线程：每次录音位置通知时，从 RingBuffer 取出 PCM（16 位小端、单声道），经 RecordLib 编码成 MP3
 * 写入输出流。收到消息 1 时把剩余数据全部编码，再 flush 编码器，然后结束线程。
 * 输出流和编码器的关闭由调用方在 join 之后完成。
 */
public class EncoderThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final String TAG = "EncoderThread";
    private static final int MSG_STOP = 1;

    private final RingBuffer ringBuffer;
    private final FileOutputStream outputStream;
    private final int bufferSize;
    private final byte[] pcmBuffer;
    private final byte[] mp3Buffer;
    private Handler handler;

    public EncoderThread(RingBuffer ringBuffer, FileOutputStream outputStream, int bufferSize) {
        super(TAG);
        this.ringBuffer = ringBuffer;
        this.outputStream = outputStream;
        this.bufferSize = bufferSize;
        this.pcmBuffer = new byte[bufferSize];
        // LAME 建议的最坏情况：1.25 × 采样数 + 7200 字节
        this.mp3Buffer = new byte[(int) (7200 + bufferSize / 2 * 1.25)];
    }

    @Override
    public synchronized void start() {
        // super.start must come first: getLooper blocks until the new thread has prepared its
        // looper, so the handler is bound to this thread.
        super.start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_STOP) {
                    while (encodeData() > 0) {
                        // 把缓冲中剩余的数据编码完
                    }
                    // Drops every message still queued, so nothing runs after the final flush.
                    removeCallbacksAndMessages(null);
                    flush();
                    getLooper().quit();
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodeData();
    }

    /**
     * 编码一块数据，返回取出的 PCM 字节数；缓冲为空时返回 0。
     */
    private int encodeData() {
        int bytes = ringBuffer.read(pcmBuffer, bufferSize);
        if (bytes > 0) {
            // bytes / 2 drops a trailing odd byte, so 4096 bytes become 2048 samples.
            short[] samples = new short[bytes / 2];
            ByteBuffer.wrap(pcmBuffer, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer().get(samples);
            int encodedSize = RecordLib.encode(samples, samples, samples.length, mp3Buffer);
            write(encodedSize);
        }
        return bytes;
    }

    private void flush() {
        write(RecordLib.flush(mp3Buffer));
    }

    private void write(int size) {
        // A size of 0 or below is skipped, so a block or flush that produced nothing writes
        // nothing.
        if (size <= 0) {
            return;
        }
        try {
            outputStream.write(mp3Buffer, 0, size);
        } catch (IOException e) {
            // A failed write is only logged; encoding continues, and the lost bytes are never
            // retried.
            Log.e(TAG, "write mp3 fail", e);
        }
    }
}
