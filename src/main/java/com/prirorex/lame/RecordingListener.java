/*
 * Defines the integer codes LameRecorder uses as handler message types and error values, and the
 * four callbacks it calls through its handler: start, volume in decibels, error with the file
 * path, and save.
 */
package com.prirorex.lame;

public interface RecordingListener {

    //录音成功
    int CODE_2 = 2;
    int CODE_3= 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;

    //录音时有来电事件
    int CODE_7 = 7;

    int CODE_8 = 8;

    int CODE_9 = 9;

    int CODE_10= 10;

    int CODE_13= 13;

    int CODE_11= 11;
    int CODE_12= 12;
    int CODE_1 = 1;
    int CODE_0 = 0;


    void onStarted();
    void onVolume(double volume);
    void onError(int error,String mp3FilePath);
    void onSaved(String mp3FilePath);

}
