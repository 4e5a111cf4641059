/*
 * Hosts the recording screen. onCreate builds a LameRecorder, registers this activity as its
 * listener, and wires a record toggle and a play toggle to the two buttons. The record toggle
 * flips the shared recording flag and calls start2 with outputPath or calls stop. Recorder
 * callbacks come back here to show toasts and the latest level. onDestroy stops the recorder only
 * while that flag is set.
 */
package com.prirorex.lame;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity implements RecordingListener {
    TextView levelText;
    private boolean running;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private short[] pcmBuffer;
    LameRecorder recorder;
    /**
     * Flipped by RecordToggleListener on each click; onDestroy reads it to decide whether stop is
     * needed.
     */
    boolean recording=false;
    AudioTrack audioTrack;
    private Thread recordThread;
    /**
     * The same path on the external storage root is passed to start2 on every start.
     */
    String outputPath=android.os.Environment.getExternalStorageDirectory()+"/111.mp3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recorder=new LameRecorder(this);
        recorder.setListener(this);
        TextView levelTitle=(TextView)findViewById(R.id.levelTitle);
        levelText=(TextView)findViewById(R.id.levelText);
        Button startStop=(Button)findViewById(R.id.button1);
        startStop.setOnClickListener(new RecordToggleListener(this));
        Button play=(Button)findViewById(R.id.button2);
        play.setOnClickListener(new PlayToggleListener(this,play));
    }
    public void onDestroy(){
        super.onDestroy();
        running=false;
        if(recording){
            recorder.stop();
        }
    }

    @Override
    public void onError(int i, final String s) {
        // Only codes 5, 7, 10, 11 and 12 show a toast; any other code shows nothing.
        if(i==5){
            Toast.makeText(this,"存储已满，录音已结束",Toast.LENGTH_SHORT).show();
        }else if(i==7){
            Toast.makeText(this,"来电中，录音已结束",Toast.LENGTH_SHORT).show();
        }else if(i==10){
            Toast.makeText(this,"其他APP占用音频设备，录音已结束",Toast.LENGTH_SHORT).show();
        }else if(i==11){
            Toast.makeText(this,"电量过低，录音已结束",Toast.LENGTH_SHORT).show();
        }else if(i==12){
            Toast.makeText(this,"网络不可用，无法录音",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onSaved(final String path) {
        Toast.makeText(this,path+"保存成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVolume(final double v) {
        // Shows the raw value as text, so 42.5 appears as "42.5".
        levelText.setText(String.valueOf(v));
    }


}
