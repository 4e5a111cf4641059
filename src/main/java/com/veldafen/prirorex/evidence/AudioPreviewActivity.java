/*
 * Plays an audio evidence file in a sliding panel, either straight from a local path or after
 * fetching a remote file into one of two on-disk locations. onCreate injects dependencies,
 * registers with the event bus, wires the views, reads the intent extras, then either starts the
 * MediaPlayer or runs initViews. initViews chooses between playing a complete file, resuming a
 * partial download with a byte range, or downloading from scratch. Download progress arrives
 * through presenter callbacks and bus ProgressEvents, and both add onto baseDownloadedSize. A
 * Timer task polls the player on the UI thread to drive the seek bar and time labels, and finish
 * runs twice: once to slide out, once to really close.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.storage.StoragePaths;
import app.storage.TransferRecordStore;
import app.media.util.FileHelper;
import app.media.util.TimeFormatter;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.ProgressEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.WebDownloadContract;
import com.veldafen.prirorex.evidence.presenter.EvidenceFilePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.RoundProgressBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import me.ralledor.fury.utils.ToastUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * View side of WebDownloadContract; the presenter it talks to comes from createPresenter, and
 * download results come back through the onDownload callbacks below.
 */
public class AudioPreviewActivity extends BaseActivity<WebDownloadContract.WebDownloadView, WebDownloadContract.WebDownloadPresenter>
        implements WebDownloadContract.WebDownloadView {

    private LinearLayout previewLayout;
    private View alphaView;
    private TextView fileNameView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private IconFontTextView playControlView;
    private RoundProgressBar downloadProgressBar;

    /**
     * Exactly one of these two is expected from the intent; isRemote is true only when the remote
     * extra is present and the local one is absent.
     */
    private RemoteEvidenceInfo remoteInfo;
    private LocalEvidenceInfo localInfo;
    private boolean isRemote;

    /**
     * Main download target, and the path resumePlayback restarts from after the player is
     * released; startPlayer overwrites it with whatever path it opened.
     */
    private String cachePath;// 文件路径
    /**
     * Second candidate location for the same remote file, checked when cachePath is missing or
     * incomplete.
     */
    private String tempPath;// 文件路径
    /**
     * Size from the remote metadata, compared against on-disk lengths to decide whether a copy is
     * already complete.
     */
    private long fileSize;
    /**
     * Stays 0 until a download record, a progress update or the completion callback supplies it.
     */
    private long totalSize;// 远程文件总大小
    private long downloadedSize;// 已下载大小
    /**
     * Bytes already on disk when a ranged download resumes; progress adds each update to it, e.g.
     * 400 plus 100 new bytes of 1000 gives 50%.
     */
    private long baseDownloadedSize;// 之前已经下载的大小

    /**
     * Lets resumePlayback tell a paused player, which can just restart, from one that must be
     * created again.
     */
    private boolean paused; // 暂停播放
    private boolean playbackCompleted;// 播放是否结束,暂停 不会触发该状态
    private MediaPlayer mediaPlayer;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    /**
     * Set by the slide-out listener so the second finish call takes the real-close branch.
     */
    private boolean exitAnimationDone = false; // 退出动画是否执行完毕

    @Inject
    TransferRecordStore downloadManager;
    @Inject
    public EventBus presenter2;

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();

        previewLayout = findViewById(R.id.preview_layout);
        alphaView = findViewById(R.id.alpha_view);
        fileNameView = findViewById(R.id.tv_file_name);
        seekBar = findViewById(R.id.seek_bar);
        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        playControlView = findViewById(R.id.iv_play_control);
        downloadProgressBar = findViewById(R.id.rpb_download);

        // Progress values written to this bar are percentages computed by progressTask and read
        // back as percentages by inflateContent.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates from progressTask arrive with fromUser false, so only real drags seek
                // the player and the polling does not feed back into seekTo.
                if (fromUser) {
                    inflateContent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during a drag keeps the timer from moving the thumb under the finger.
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If the player was released after completion, this path goes through
                // startPlayer(cachePath) and plays from the start.
                resumePlayback();
            }
        });

        alphaView.setOnClickListener(this);
        findViewById(R.id.iv_stop).setOnClickListener(this);
        playControlView.setOnClickListener(this);
        slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_slide_in);
        slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_slide_out);

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag must be set before calling finish, otherwise finish would start the
                // slide-out again.
                exitAnimationDone = true;
                finish();
            }
        });
        previewLayout.clearAnimation();
        previewLayout.setAnimation(slideInAnimation);
        slideInAnimation.start();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // 安全验证成功 关闭当前页面的预览界面 需要无动画
        if (PrirorexApplicationLike.isSecurityVerify()) {
            super.finish();
        } else {
            if (exitAnimationDone) {
                super.finish();
                overridePendingTransition(0, 0);
            } else {
                // The download is cancelled before its partial size is recorded, so the saved size
                // is not overtaken by further bytes.
                presenter.cancelDownload();

                // A partial remote download is saved as a record so a later open can resume it;
                // when nothing was received both sizes are 0 and no record is written.
                if (isRemote && downloadedSize < totalSize) {
                    DownloadInfo info = new DownloadInfo();
                    info.setFileId(remoteInfo.getId());
                    info.setFileName(remoteInfo.getName());
                    info.setTotalSize(totalSize);
                    info.setFileType(FileHelper.getFileType(remoteInfo.getName()));
                    info.setSavePath(cachePath);
                    info.setCurrentSize(downloadedSize);
                    info.setUserId(downloadManager.getCurrentUserId());

                    info.setDownloadStatus(3);
                    info.setIsPreView(1);
                    downloadManager.saveDownloadInfo(info);
                }

                // Only starts the exit animation; the listener set in onPostSetContent calls
                // finish again when it ends.
                previewLayout.clearAnimation();
                previewLayout.setAnimation(slideOutAnimation);
                slideOutAnimation.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 AudioPreviewClickHandler 调用
        try {
            // Builds a join point for this click and passes a handler to
            // LogAndDebounceAspect.aroundOnClick; any throwable from that chain is rethrown
            // unchanged through sneakyThrow.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new AudioPreviewClickHandler(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Real click handling: tapping the dimmed backdrop closes the panel, the stop icon releases
     * the player, and the play icon toggles.
     */
    private void doOnClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alpha_view:
                finish();
                break;
            case R.id.iv_stop:
                stopPlayback();
                break;
            case R.id.iv_play_control:
                // Decided from the player's own state, so a released or finished player always
                // takes the resume path.
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: presenter2 is only set by the injection, and onPostSetContent must
        // have found fileNameView before readIntentData writes the file name into it.
        setContentView(R.layout.activity_audio_preview);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        presenter2.register(this);

        onPostSetContent();

        readIntentData();

        if (isRemote) {
            initViews();
        } else {
            // Local files play directly with no download step; cachePath is set so stop and resume
            // can reopen the same file.
            cachePath = localInfo.getFilePath();
            startPlayer(localInfo.getFilePath());
        }
    }

    // 定时刷新播放进度
    private TimerTask progressTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While playing, the position becomes a percentage, e.g. 30000 ms of 120000 ms
                    // gives 25, and the labels show 30 and 120 seconds.
                    if (mediaPlayer != null && !playbackCompleted) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        // Guards the division while the duration is not yet known.
                        if (duration == 0) {
                            duration = 1;
                        }

                        int progress = (currentPosition * 100) / duration;
                        seekBar.setProgress(progress);

                        String currentTime = TimeFormatter.formatDuration(AudioPreviewActivity.this, currentPosition / 1000);
                        String totalTime = TimeFormatter.formatDuration(AudioPreviewActivity.this, duration / 1000);

                        currentTimeView.setText(currentTime);
                        totalTimeView.setText(totalTime);
                    } else if (playbackCompleted) {
                        playControlView.setText(R.string.ic_play);
                        seekBar.setProgress(seekBar.getMax());
                        currentTimeView.setText(totalTimeView.getText());

                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                }
            });
        }
    };

    private Timer progressTimer;

    private void startPlayer(String path) {
        seekBar.setProgress(0);

        // An existing player is reused as is; in that case this call only makes sure the polling
        // timer runs.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(path));

            // MediaPlayer.create returns null when the file cannot be opened, which is reported as
            // a damaged file before closing.
            if (mediaPlayer == null) {
                showToast(R.string.file_damage);
                finish();
                return;
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    playbackCompleted = true;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
            cachePath = path;
            // MediaPlayer.create returns an already prepared player, so playback can start right
            // away.
            mediaPlayer.start();
        }

        // The timer and its task are created once per activity and poll every 10 ms from the
        // start; they are only cancelled in onDestroy.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(progressTask, 0, 10);
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();

        remoteInfo = intent.getParcelableExtra("remote_data");
        localInfo = intent.getParcelableExtra("local_data");

        isRemote = (remoteInfo != null && localInfo == null);
        if (isRemote) {
            String fileName = remoteInfo.getName();
            // Both candidate locations are derived from the remote file name, so the same name
            // always maps to the same two files.
            cachePath = StoragePaths.logDirectory(fileName);
            tempPath = StoragePaths.documentDirectory(fileName);
            fileNameView.setText(fileName);
            fileSize = remoteInfo.getSize();
        } else if (localInfo != null) {
            fileNameView.setText(localInfo.getFileName());
        } else {
            // With neither extra there is nothing to play, so the panel closes.
            finish();
        }
    }

    private void initViews() {
        // Without both paths no download target can be chosen, and the panel stays without
        // progress or playback.
        if (TextUtils.isEmpty(cachePath) || TextUtils.isEmpty(tempPath)) {
            return;
        }

        downloadProgressBar.setVisibility(View.VISIBLE);
        playControlView.setVisibility(View.GONE);

        File file = new File(cachePath);
        boolean exitCacheFile = file.exists();

        File document = new File(tempPath);
        boolean exitDocument = document.exists();

        // A copy counts as complete only when its length equals the remote size exactly.
        if (exitCacheFile && file.length() == fileSize) { // 文件已经下载完毕 直接播放
            startPlayer(cachePath);

            downloadProgressBar.setVisibility(View.GONE);
            playControlView.setVisibility(View.VISIBLE);
        } else if (exitDocument && document.length() == fileSize) { // 临时文件已经下载完毕
            startPlayer(tempPath);

            downloadProgressBar.setVisibility(View.GONE);
            playControlView.setVisibility(View.VISIBLE);
        } else { // 需要下载 下载之前要做相关判断
            String dlPath = null;

            // With two partial copies the one at tempPath is deleted and the download continues
            // into cachePath.
            if (exitCacheFile && exitDocument) {// 存在两个文件 需要删除其中一个文件
                document.delete(); // 删除临时文件
                dlPath = cachePath;
            } else if (exitDocument) { // 存在临时文件
                // file now points at the copy being resumed, so the length check and deletes below
                // act on it.
                file = document;
                dlPath = tempPath;
            } else if (exitCacheFile) { // 存在缓存文件
                dlPath = cachePath;
            } else { // 不存在任何文件
                // file is null only in the case that leaves both flags false, which takes the
                // fresh-download branch and never reads it.
                file = null;
            }

            if (!exitCacheFile && !exitDocument) {// 两个文件都不存在 重新下载
                // An empty range asks for the whole file.
                presenter.startDownloadWithName(cachePath, remoteInfo.getId(), "");
            } else { // 文件存在 但需要重新继续或覆盖
                DownloadInfo downloadInfo = downloadManager.getDownloadInfoByFileId(remoteInfo.getId());

                if (downloadInfo != null) { // 下载记录存在 继续下载
                    baseDownloadedSize = downloadInfo.getCurrentSize();
                    // A resume is trusted only when the recorded size equals the bytes actually on
                    // disk.
                    if (baseDownloadedSize == file.length()) {
                        // 下载
                        downloadedSize = baseDownloadedSize;
                        totalSize = downloadInfo.getTotalSize();

                        if (downloadedSize < totalSize) {
                            // E.g. 400 bytes on disk of 1000 gives the range "bytes=400-1000" and
                            // a starting progress of 40.
                            String range = "bytes=" + downloadedSize + "-" + totalSize;
                            presenter.startDownloadWithName(dlPath, remoteInfo.getId(), range);

                            int progress = (int) (downloadedSize * 100 / totalSize);
                            downloadProgressBar.setProgress(progress);
                        } else {
                            // 播放
                            startPlayer(dlPath);

                            downloadProgressBar.setVisibility(View.GONE);
                            playControlView.setVisibility(View.VISIBLE);
                        }
                    } else { // 文件和记录不对应 重新下载
                        // The file and its record disagree, so both are removed and the download
                        // starts over into the same path.
                        file.delete();
                        TransferRecordStore.getInstance().deleteDownload(remoteInfo.getId());

                        presenter.startDownloadWithName(dlPath, remoteInfo.getId(), "");
                    }
                } else { // 记录不存在 重新下载
                    file.delete();
                    presenter.startDownloadWithName(dlPath, remoteInfo.getId(), "");
                }
            }
        }
    }

    /**
     * Bus updates for other files are ignored; the event name carries the file id, getStartTime
     * the bytes received so far in this request and getEndTime the total.
     */
    @Subscribe
    public void onEvent(ProgressEvent event) {
        if (event != null) {
            String fileId = event.getName();

            if (!TextUtils.isEmpty(fileId)) {
                if (remoteInfo != null && fileId.equals(remoteInfo.getId())) {
                    long current = event.getStartTime();
                    long total = event.getEndTime();
                    if (totalSize == 0) {
                        totalSize = total;
                    }

                    downloadedSize = baseDownloadedSize + current;
                    int progress = (int) (downloadedSize * 100 / totalSize);
                    downloadProgressBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(final long current, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (totalSize == 0) {
                    totalSize = total;
                }
                downloadedSize = baseDownloadedSize + current;
                int progress = (int) (downloadedSize * 100 / totalSize);
                downloadProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onDownloadComplete(String savePath) {
        // The result can arrive before the progress events: the file written holds what was
        // fetched, and the total is the remote size while no event has told it.
        downloadedSize = new File(savePath).length();
        if (totalSize == 0) {
            totalSize = fileSize;
        }
        // A short file means the download stopped early, so nothing plays and the progress bar
        // stays.
        if (downloadedSize < totalSize) {
            return;
        }

        downloadProgressBar.setVisibility(View.GONE);
        playControlView.setVisibility(View.VISIBLE);
        startPlayer(savePath);

        // An existing record is reused, otherwise a new one is built; either way it is stored with
        // the full size and status 2.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfoByFileId(remoteInfo.getId());
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setFileId(remoteInfo.getId());
            downloadInfo.setFileName(remoteInfo.getName());
            downloadInfo.setTotalSize(totalSize);
            downloadInfo.setFileType(FileHelper.getFileType(remoteInfo.getName()));
            downloadInfo.setUserId(downloadManager.getCurrentUserId());
        }

        downloadInfo.setCurrentSize(downloadedSize);
        downloadInfo.setDownloadStatus(2);
        downloadInfo.setSavePath(savePath);
        downloadManager.saveDownloadInfo(downloadInfo);
    }

    @Override
    public void onDownloadError(Throwable e) {
        // Only the error message is shown; the download is not retried here.
        ToastUtils.showShort(this, e.getMessage());
    }

    @Override
    public WebDownloadContract.WebDownloadPresenter createPresenter() {
        return new EvidenceFilePresenter();
    }

    private boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Also runs from onPause and drag starts, so it must tolerate a missing player; it marks
     * paused even if the player was not playing.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playControlView.setText(R.string.ic_play);

            paused = true;
        }
    }

    /**
     * A paused player simply restarts; otherwise startPlayer reuses any existing player or creates
     * one from cachePath.
     */
    private void resumePlayback() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
        } else {
            startPlayer(cachePath);
        }

        playControlView.setText(R.string.ic_pause);
        playbackCompleted = false;
        paused = false;
    }

    /**
     * The player is released rather than paused, so the next play reopens cachePath from the
     * beginning.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            currentTimeView.setText(TimeFormatter.formatDuration(this, 0));
            seekBar.setProgress(0);
            playControlView.setText(R.string.ic_play);
        }
    }

    /**
     * Turns a percentage back into milliseconds, e.g. 50 of a 120000 ms track seeks to 60000.
     */
    private void inflateContent(int progress) {
        if (mediaPlayer != null) {
            int position = progress * mediaPlayer.getDuration() / 100;
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Unregisters from the bus, stops the polling timer and releases the player so none of them
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter2.unregister(this);

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground; it resumes only by user action.
        pausePlayback();
    }

    public static void startRemote(Context context, RemoteEvidenceInfo info) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        // The system transition is turned off because the panel runs its own slide-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("remote_data", info);
        context.startActivity(intent);
    }

    public static void startLocal(Context context, LocalEvidenceInfo info) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("local_data", info);
        context.startActivity(intent);
    }

    /**
     * Static description of onClick, created once in the static block and used by every click to
     * build its join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("AudioPreviewActivity.java", AudioPreviewActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AudioPreviewActivity", "android.view.View", "v", "", "void"), 200);
    }

    /**
     * Click body that AudioPreviewClickHandler runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void _onClick_aroundBody0(AudioPreviewActivity activity, View v, JoinPoint joinPoint) {
        // Runs doOnClick on the given activity once LogAndDebounceAspect lets the click through.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is, with no
        // wrapping.
        throw (T) thrown;
    }
}
