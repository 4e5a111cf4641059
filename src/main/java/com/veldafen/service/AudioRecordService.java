/*
 * Foreground Android service that records audio to a .wav file and stores a local evidence record
 * for it. Dependencies are injected in the constructor, and onCreate registers with the event bus
 * and gets the recorder. Each onStartCommand starts the foreground notification, saves the record
 * and starts recording. Bus events stop or cancel the recording and stop the service, and
 * onDestroy unregisters and stops the recorder.
 */
package com.veldafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.storage.StoragePaths;
import app.storage.TransferRecordStore;
import app.media.util.NotificationHelper;
import app.media.util.ScreenUtils;
import app.media.util.UserAccountUtil;
import app.preferences.AppPreferences;

import com.veldafen.components.bus.AppEventBus;
import com.veldafen.components.bus.annotation.BusSubscribe;
import com.veldafen.components.bus.event.BooleanEvent;
import com.veldafen.components.bus.event.TransferState;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.AudioRecorderManager;
import com.veldafen.prirorex.yeahip.R;

import javax.inject.Inject;

import me.ralledor.fury.utils.DateUtils;

public class AudioRecordService extends Service {
    private AudioRecorderManager recorder;
    private String filePath;
    @Inject
    public AppEventBus bus;
    @Inject
    public AppPreferences preference;
    @Inject
    public TransferRecordStore daoHelper;
    /**
     * Injection runs in the constructor so that bus is set before onCreate registers with it.
     */
    public AudioRecordService() {
        super();
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }

    private void initRecorder() {
        recorder = AudioRecorderManager.getInstance(this);
    }

    private void startRecording() {
        long currentTime = ScreenUtils.getCurrentTime(this);
        // The name is the localized prefix followed by the 14-digit start timestamp, so two starts
        // within the same second produce the same name.
        String fileName = getString(R.string.local_record) + DateUtils.formatTimestamp(currentTime, "yyyyMMddHHmmss");
        filePath = StoragePaths.thumbnailDirectory(fileName + ".wav");
        // The record is saved before recorder.startRecording is called, and it uses the filePath
        // set just above.
        saveLocalEvidence(currentTime);
        recorder.startRecording(filePath);

    }

    private void stopRecording() {
        recorder.stopRecording();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bus.register(this);
        initRecorder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
        stopForeground(true);
        stopRecording();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @BusSubscribe
    public void onEvent(BooleanEvent booleanEvent) {
        // A true flag cancels the recording and always stops the service. A false one stops the
        // recording, and stops the service only if stopRecording returns true.
        if (booleanEvent.getEnabled()) {
            recorder.cancelRecording();
            stopSelf();
        } else if (recorder.stopRecording()) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 779 is the notification id given to startForeground; START_STICKY asks the system to
        // recreate the service if it is killed.
        startForeground(779, NotificationHelper.buildAudioRecordNotification(this));
        startRecording();
        return START_STICKY;
    }

    private void saveLocalEvidence(long currentTime) {
        LocalEvidenceInfo info = new LocalEvidenceInfo();
        info.setFileType(2);
        info.setFilePath(filePath);
        info.setUserId(UserAccountUtil.getToken());
        info.setCreateTime(currentTime);
        String longitude = preference.getLongitude();
        String latitude = preference.getLatitude();
        String address = preference.getGpsAddress();

        try {
            // GPS is stored only when both coordinates parse to non-zero numbers and an address is
            // present. A non-numeric value throws NumberFormatException, which skips GPS but still
            // saves the record.
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && Double.parseDouble(longitude) != 0 && Double.parseDouble(latitude) != 0
                    && !TextUtils.isEmpty(address)) {
                info.setGps(longitude + "," + latitude);
                info.setGpsAddress(address);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        daoHelper.saveLocalEvidence(info);
    }

    @BusSubscribe
    public void onEvent(TransferState state) {
        if(state.getState() == 4){
            recorder.cancelRecording();
            stopSelf();
        }
    }
}
