package com.prirorex.lame;

import android.util.Log;

/**
 * Byte ring with one slot always left empty, so readPos == writePos means empty. It holds at most
 * capacity − 1 bytes and has no locking of its own.
 */
public class RingBuffer {

    private byte[] buffer;
    private int capacity;
    private int readPos;
    private int writePos;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        this.readPos = 0;
        this.writePos = 0;
    }

    /**
     * @param toRead true to count the bytes available to read, false to count
     *               the free space available to write.
     * @return the number of available bytes.
     */
    private int countAvailable(boolean toRead) {
        int available = 0;
        if (toRead) {
            if (writePos > readPos) {
                available = writePos - readPos;
            } else if (writePos < readPos) {
                available = capacity + (writePos - readPos);
            }
        } else {
            if (writePos > readPos) {
                available = capacity - (writePos - readPos) - 1;
            } else if (writePos < readPos) {
                available = readPos - writePos - 1;
            } else {
                available = capacity - 1;
            }
        }
        return available;
    }

    /**
     * Writes data from given byte array to circular buffer.
     *
     * @param data Byte array with audio data to be written.
     * @param size Size of data to be written.
     * @return The actual number of the data was written successfully.
     */
    public int write(byte[] data, int size) {
        int availableToWrite = countAvailable(false);
        if (availableToWrite == 0) {
            Log.e(RingBuffer.class.getSimpleName(), "Buffer overrun. Data will not be written");
            return 0;
        }
        // Input beyond the free space is dropped. The return value tells how many bytes were kept.
        if (size > availableToWrite) {
            size = availableToWrite;
        }

        for (int i = 0; i < size; i++) {
            buffer[writePos++] = data[i];
            if (writePos == capacity) {
                writePos = 0;
            }
        }

        return size;
    }

    /**
     * Reads data from circular buffer to byte array.
     *
     * @param data A byte array for reading data to.
     * @param size Size of data to be read(maximum reading size).
     * @return The actual number of data was read successfully.
     */
    public int read(byte[] data, int size) {
        int availableToRead = countAvailable(true);
        if (availableToRead == 0) {
            return 0;
        }
        // Returns fewer bytes than requested when less is stored. data must hold at least size
        // bytes.
        if (size > availableToRead) {
            size = availableToRead;
        }

        for (int i = 0; i < size; i++) {
            data[i] = buffer[readPos++];
            if (readPos == capacity) {
                readPos = 0;
            }
        }

        return size;
    }

}
