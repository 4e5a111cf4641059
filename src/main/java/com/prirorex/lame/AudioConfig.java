/*
 * A single-constant enum that ties AudioFormat.ENCODING_PCM_16BIT to 2 bytes, the size of one
 * 16-bit sample; the getters only return these fixed values.
 */
package com.prirorex.lame;

import android.media.AudioFormat;

/**
 * 录音的采样格式：AudioRecord 用的格式常量，以及每个采样帧的字节数。
 */
public enum AudioConfig {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    private final int audioFormat;
    private final int bytesPerFrame;

    AudioConfig(int audioFormat, int bytesPerFrame) {
        this.audioFormat = audioFormat;
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }
}
