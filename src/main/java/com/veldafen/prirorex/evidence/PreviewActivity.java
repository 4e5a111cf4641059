/*
 * Shows one evidence item chosen by the launching screen: a remote evidence file, a local evidence
 * file or a web task image. readIntentData picks the mode from the intent extras. Once storage
 * permission is granted, initViews opens a local file at once, or checks the network and asks the
 * presenter to download. A partial remote download is resumed when its stored record in
 * TransferRecordStore matches the file on disk. Progress arrives through presenter callbacks and
 * EventBus ProgressEvents, which both update downloadedSize against totalSize. A finished download
 * opens as an image, video, text, SMS list or external app, and leaving early stores partial
 * progress for later resumption.
 */
package com.veldafen.prirorex.evidence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.storage.StoragePaths;
import app.storage.TransferRecordStore;
import app.media.util.FileHelper;
import app.media.util.FileOpener;
import app.media.util.ScreenUtils;
import app.media.util.TimeFormatter;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.ProgressEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.SmsInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.adapter.SmsListAdapter;
import com.veldafen.prirorex.evidence.contract.WebDownloadContract;
import com.veldafen.prirorex.evidence.presenter.EvidenceFilePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.NetworkConnectionManager;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.dialog.PromptDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.ralledor.fury.utils.AbstractNetworkConnectionManager;
import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.ToastUtils;

import org.xmlpull.v1.XmlPullParser;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * 预览网页任务、本地证据或远程证据文件的界面。
 */
public class PreviewActivity extends BaseActivity<WebDownloadContract.WebDownloadView, WebDownloadContract.WebDownloadPresenter> implements WebDownloadContract.WebDownloadView {

    /**
     * Registered in onCreate and unregistered in onDestroy, so onEvent receives progress only
     * while this screen exists.
     */
    @Inject
    public EventBus eventBus;
    @Inject
    public TransferRecordStore daoHelper;

    private LinearLayout loadingLayout;
    private ImageView fileTypeIcon;
    private TextView progressText;
    private ProgressBar horizontalProgressBar;
    private ProgressBar circleProgressBar;
    private RelativeLayout previewLayout;
    private Button cancelButton;
    private RemoteEvidenceInfo remoteInfo;
    private LocalEvidenceInfo localInfo;
    private WebTaskInfo webTask;
    /**
     * Bytes present for the current file: initialSize plus what the running request has reported,
     * or the written file's length on completion.
     */
    private long downloadedSize;
    /**
     * Full size of the file, taken from the stored record when resuming, otherwise from the first
     * progress report, otherwise from fileSize on completion; zero means it is not yet known.
     */
    private long totalSize;
    /**
     * The same file name placed in two directories; remote downloads look for an existing copy in
     * both places, and new downloads write to localPath.
     */
    private String localPath, tempPath;
    private String fileId, fileName;
    /**
     * Size from the remote record; a copy on disk of exactly this length is opened without
     * downloading.
     */
    private long fileSize;
    /**
     * Added to every progress report because a resumed request counts only the bytes after its
     * range start; for example, 400 bytes on disk plus a report of 100 gives 500.
     */
    private long initialSize;//文件已下载的大小
    /**
     * readIntentData sets at most one of these two flags; when both stay false the screen is in
     * local mode.
     */
    private boolean isWebTask;
    private boolean isRemote;

    /**
     * 从远程证据列表启动预览
     */
    public static void startFromRemote(Context context, RemoteEvidenceInfo info) {
        // Each starter puts exactly one of the three extras, and readIntentData checks them in the
        // order remote, local, web task.
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("remote_data", info);
        context.startActivity(intent);
    }

    /**
     * 从本地证据列表启动预览
     */
    public static void startFromLocal(Context context, LocalEvidenceInfo info) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("local_data", info);
        context.startActivity(intent);
    }

    /**
     * 从网页任务启动预览
     */
    public static void startFromWebTask(Context context, WebTaskInfo info) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("web_task", info);
        context.startActivity(intent);
    }


    /**
     * 由磁盘操作权限回调启动
     */
    @Override
    protected void onStoragePermissionResult(boolean granted) {
        // Nothing is read or downloaded until storage permission is granted; onResume calls this
        // again with true after the user returns from settings with the permission granted.
        if (!granted) {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        } else {
            initViews();
        }
    }

    /**
     * 初始化页面和获取要用的数据
     */
    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        loadingLayout = findViewById(R.id.loading_layout);
        fileTypeIcon = findViewById(R.id.iv_file_type);
        progressText = findViewById(R.id.tv_progress);
        horizontalProgressBar = findViewById(R.id.horizontal_progress_bar);
        circleProgressBar = findViewById(R.id.circle_progress_bar);
        previewLayout = findViewById(R.id.preview_layout);
        cancelButton = findViewById(R.id.btn_cancel);
        // The activity itself handles the cancel click, through onClick and doOnClick.
        cancelButton.setOnClickListener(this);
        // Runs after the lookups above because it sets the file type icon.
        readIntentData();
    }

    /**
     * 读取由其他界面传递过来的数据
     */
    private void readIntentData() {
        Intent intent = getIntent();
        remoteInfo = intent.getParcelableExtra("remote_data");
        localInfo = intent.getParcelableExtra("local_data");
        webTask = intent.getParcelableExtra("web_task");
        // For local files tempName stays empty, because they open from their stored path instead
        // of these two paths.
        String name = "";
        String tempName = "";
        if (remoteInfo != null) {
            isRemote = true;
            fileId = remoteInfo.getId();
            fileName = remoteInfo.getName();
            fileSize = remoteInfo.getSize();
            fileTypeIcon.setImageResource(FileHelper.getFileIcon(fileName));
            name = fileName;
            // Remote names lose reserved characters and are cut to length before they become local
            // file names.
            tempName = sanitizeFileName(name);
        } else if (localInfo != null) {
            name = localInfo.getFileName();
            fileTypeIcon.setImageResource(FileHelper.getFileIcon(localInfo.getFileName()));
        } else if (webTask != null) {
            isWebTask = true;
            name = webTask.getTitle();
            fileTypeIcon.setImageResource(R.drawable.ic_file_pic);
            fileId = webTask.getId();
            // Web task images are stored under their task id with a .jpg suffix.
            tempName = fileId + ".jpg";
        } else {
            // finish only schedules the close, so the path and title lines below still run.
            finish();
        }
        // Both paths come from the same name, so a copy left in either directory by an earlier
        // attempt can be found.
        localPath = StoragePaths.logDirectory(tempName);
        tempPath = StoragePaths.documentDirectory(tempName);
        setTitleText(name);
    }

    @Override
    public WebDownloadContract.WebDownloadPresenter createPresenter() {
        return new EvidenceFilePresenter();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The order of the checks matches readIntentData, where each mode flag is set for one
        // extra only.
        if (isWebTask) {
            if (checkNetwork()) {
                downloadWebTask();
            }
        } else if (isRemote) {
            if (checkNetwork()) {
                downloadRemote();
            }
        } else {
            // Local evidence needs no network and opens straight from its stored path.
            if (localInfo != null) openFile(localInfo.getFilePath());
            else finish();
        }
    }

    /**
     * 检查网络状态，非wifi网络时按设置提示用户
     */
    private boolean checkNetwork() {
        // Returns true only when the download may start now; every other case returns false from
        // the end of the method.
        AbstractNetworkConnectionManager networkConnectionManager = NetworkConnectionManager.getInstance();
        boolean isAvailable = networkConnectionManager.isNetworkAvailable();
        // With no network the loading layout stays, the bar is hidden, and a failure text is
        // shown.
        if (!isAvailable) {
            horizontalProgressBar.setVisibility(View.GONE);
            progressText.setText(getString(R.string.download_fail));
            showToast(R.string.current_network_unavailable);
        } else if (networkConnectionManager.isWifiConnected()) {
            //当前网络为wifi网络,直接下载
            return true;
        } else {
            //当前不是wifi网络，如果用户设置为当前网络非wifi下无需等待，也是直接下载
            if (!DownloadSettings.isNonWifiDownloadPromptEnabled()) {
                return true;
            } else {
                // The dialog does not block, so this call still returns false; its positive button
                // starts the download itself rather than going back through initViews.
                new PromptDialog(this)
                        .setTitleText(getString(R.string.prompt_tip))
                        .setMessage(getString(R.string.not_wifi_download_tip))
                        .setNegativeListener(new PromptDialog.NegativeListener() {
                            @Override
                            public void onNegative() {
                                finish();
                            }
                        })
                        .setPositiveListener(new PromptDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                if (isWebTask) {
                                    downloadWebTask();
                                } else if (isRemote) {
                                    downloadRemote();
                                }
                            }
                        })
                        .show();
            }
        }
        return false;
    }

    /**
     * 远程下载
     */
    private void downloadRemote() {
        // Both paths are needed, because an existing copy may be in either directory.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(tempPath)) return;
        File targetFile = new File(localPath);
        boolean isLocalExits = targetFile.exists();
        File cacheFile = new File(tempPath);
        boolean isCacheExits = cacheFile.exists();
        // A copy counts as complete only by its length; for example, a 2048-byte file with
        // fileSize 2048 opens without any request.
        if (isLocalExits && targetFile.length() == fileSize) {
            openFile(localPath);
            return;
        }
        if (isCacheExits && cacheFile.length() == fileSize) {
            openFile(tempPath);
            return;
        }
        // savePath picks which partial copy to continue. When both exist, localPath is kept and
        // the cache copy is deleted. When only the cache copy exists, targetFile switches to it so
        // that its length becomes the resume point.
        String savePath = null;
        if (isLocalExits && isCacheExits) {
            //删除旧的缓存
            cacheFile.delete();
            savePath = localPath;
        } else if (isCacheExits) {
            targetFile = cacheFile;
            savePath = tempPath;
        } else if (isLocalExits) {
            //有目标文件，没有缓存，使用目标文件的地址作为存储路径
            savePath = localPath;
        }
        // If neither copy exists, the request is a new one with an empty range.
        if (!isLocalExits && !isCacheExits) {
            //没有下载过，直接下载
            presenter.startDownloadWithName(localPath, fileId, "");
        } else {
            // The stored record decides whether the partial bytes on disk can be trusted.
            DownloadInfo downloadInfo = daoHelper.getDownloadInfoByFileId(fileId);
            //以前有下载过
            if (downloadInfo != null) {
                totalSize = downloadInfo.getTotalSize();
                initialSize = targetFile.length();
                // The download resumes only when the bytes on disk equal the recorded progress;
                // any mismatch discards the file and the record.
                if (downloadInfo.getCurrentSize() == initialSize) {
                    //下载的文件没有问题，继续下载
                    downloadedSize = initialSize;
                    if (downloadedSize < totalSize) {
                        // Range header value; for example, 400 bytes on disk of a 1000-byte total
                        // gives bytes=400-1000.
                        String rang = "bytes=" + downloadedSize + "-" + totalSize;
                        presenter.startDownloadWithName(savePath, fileId, rang);
                        // Shows the starting percentage at once; 400 of 1000 gives 40.
                        int progress = (int) (downloadedSize * 100 / totalSize);
                        String progressStr = "正在加载" + progress + "%";
                        progressText.setText(progressStr);
                        horizontalProgressBar.setProgress(progress);
                    } else {
                        //下载完成，直接打开
                        openFile(savePath);
                    }
                } else {
                    //已下载的文件和已保存的下载信息不一致
                    targetFile.delete();
                    // Reset so that later progress reports count from an empty file.
                    initialSize = 0;
                    // The stale record is removed before the new request, so a later exit saves a
                    // fresh one.
                    TransferRecordStore.getInstance().deleteDownload(remoteInfo.getId());
                    presenter.startDownloadWithName(savePath, remoteInfo.getId(), "");
                }
            } else {
                //如果在本地找到这个文件，但是下载数据库保存的没有下载记录，将视为无效的文件
                targetFile.delete();
                //下载数据库保存的没有下载记录，将视为新的下载请求
                presenter.startDownloadWithName(localPath, fileId, "");
            }
        }

    }

    /**
     * 网页日志下载
     */
    private void downloadWebTask() {
        // Web task images are always fetched anew, so any earlier file at the target is deleted
        // first.
        if (TextUtils.isEmpty(localPath)) return;
        File file = new File(localPath);
        if (file.exists()) file.delete();
        presenter.startDownload(localPath, webTask.getId());
    }

    /**
     * 根据不同的文件类型，选择最合适的查看方式
     */
    private void openFile(String filePath) {
        // Replaces the loading layout with the preview area; the cancel button hides because
        // nothing is downloading any more.
        loadingLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        // Clears earlier content, so opening a second file does not stack views.
        previewLayout.removeAllViews();
        // The value from FileHelper selects one of four built-in viewers; any other value goes to
        // an external app.
        String mimeType = FileHelper.getMimeType(filePath);
        if (mimeType.equals("image/")) {
            showImage(filePath);
        } else if (mimeType.equals("video/")) {
            playVideo(filePath);
        } else if (mimeType.equals("text/plain")) {
            showText(filePath);
        } else if (mimeType.equals("text/sms")) {
            showSmsList(filePath);
        } else {
            //其他文件采用第三方app打开
            openWithExternalApp(filePath, mimeType);
        }
    }

    private void openWithExternalApp(String path, String mimeType) {
        FileOpener.openFile(this, new File(path), mimeType);
        // The screen closes after handing the file to another app, so it does not remain
        // underneath.
        finish();
    }

    /**
     * 去除文件名非法字符
     */
    private String sanitizeFileName(String name) {
        // Removes each run of slash, colon, question mark, percent, star, bar, double quote, angle
        // brackets, ampersand, caret and backslash; for example, a:b?.txt becomes ab.txt.
        name = name.replaceAll("[/:?%*|\"<>&^\\\\]+", "");
        //限制文件名的长度
        if (name.length() > 200) {
            int index = name.lastIndexOf(".");
            if (index < 0) {
                // Without a dot, the first 200 characters are kept.
                name = name.substring(0, 200);
            } else {
                String separator = name.substring(index, name.length());
                int maxLength = 200 - separator.length();
                // This applies only when the part from the last dot is itself longer than 200
                // characters; then the first 10 characters come before it.
                if (maxLength < 0) maxLength = 10;
                name = name.substring(0, maxLength) + separator;
            }
        }
        return name;
    }

    /**
     * 用图片预览器打开预览
     */
    private void showImage(String path) {
        FileOpener.openImage(this, path);
        // The image opens in another viewer, so this screen closes.
        finish();
    }

    /**
     * 列出短信列表
     */
    private void showSmsList(String path) {
        //获取短信
        List<SmsInfo> smsList = parseSmsList(path);
        // A white vertical layout holds a full-size list without dividers, which SmsListAdapter
        // fills from the parsed messages.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setDivider(null);
        SmsListAdapter smsListAdapter = new SmsListAdapter(this, smsList);
        listView.setAdapter(smsListAdapter);
        linearLayout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 用webView打开text文件
     */
    private void showText(String path) {
        // The text file loads into a WebView through a file URL, so file access is enabled;
        // built-in zoom in a single column lets long text be scaled.
        WebView webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl("file://" + path);
        previewLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 用VideoView播放视频
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void playVideo(String filePath) {
        // Builds the whole player in code inside previewLayout: the video, a seek bar at the
        // bottom, a time row just above it and a centred play button. These are stored in fields
        // shared with the listeners and with PlayButtonClickListener.
        try {
            videoView = new VideoView(this);
            controlLayout = new RelativeLayout(this);
            TextView currentProgress = new TextView(this);
            TextView durationText = new TextView(this);
            seekBar = new SeekBar(this);
            playButton = new IconFontTextView(this);
            previewLayout.addView(videoView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.topMargin = ScreenUtils.dp2px(getContext(), 10);
            params.bottomMargin = ScreenUtils.dp2px(getContext(), 10);
            videoView.setLayoutParams(params);
            // At the end of the video, the controls hide, the play button shows and the progress
            // refresh stops.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekBar.setVisibility(View.INVISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(progressUpdater);
                }
            });
            //点击屏幕暂停，隐藏控制条并显示播放按钮
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a touch during playback pauses; returning false leaves the touch to
                    // VideoView's own handling.
                    if (videoView.isPlaying()) {
                        seekBar.setVisibility(View.INVISIBLE);
                        controlLayout.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        videoView.pause();
                        handler.removeCallbacks(progressUpdater);
                    }
                    return false;
                }
            });
            videoView.setVideoURI(Uri.parse(filePath));
            videoView.requestFocus();
            // Playback starts at once; the play button stays hidden until something pauses the
            // video.
            videoView.start();

            //进度控制条
            previewLayout.addView(seekBar);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            seekBar.setLayoutParams(params);
            int paddingDx = ScreenUtils.dp2px(this, 6);
            seekBar.setPadding(paddingDx, paddingDx, paddingDx, paddingDx);
            //进度条按百分比显示播放进度
            seekBar.setMax(100);
            //设置进度条的初始进度为0
            seekBar.setProgress(0);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    //进度改变时，改变显示的进度时间值
                    int curr = videoView.getDuration() * progress / 100;
                    // Position and duration are in milliseconds; for example, progress 50 of a
                    // 120000 ms video gives 60000 ms, shown as 60 seconds.
                    currentProgress.setText(TimeFormatter.formatDuration(PreviewActivity.this, curr / 1000));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Playback and the refresh stop while dragging, so the updater does not move
                    // the thumb under the finger.
                    if (videoView.isPlaying()) videoView.pause();
                    handler.removeCallbacks(progressUpdater);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //当手动拖拽停止时，视频流也要响应播放到拖拽的进度
                    int currentPlayTime = (videoView.getDuration() * seekBar.getProgress() / 100);
                    // Same percent-to-milliseconds conversion as onProgressChanged.
                    videoView.seekTo(currentPlayTime);
                    videoView.start();
                    // The refresh resumes 100 ms after the seek.
                    handler.postDelayed(progressUpdater, 100);
                }
            });
            //添加进度显示条到屏幕中
            previewLayout.addView(controlLayout);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Measuring with unspecified size gives the seek bar's natural height, so the time row
            // sits just above it and overlaps it by the padding.
            seekBar.measure(0, 0);
            params.bottomMargin = seekBar.getMeasuredHeight() - paddingDx;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            controlLayout.setLayoutParams(params);
            //设置视屏已播放的时间位置
            currentProgress.setTextColor(Color.WHITE);
            currentProgress.setText("00:00:00");
            currentProgress.setPadding(paddingDx, 0, 0, 0);
            controlLayout.addView(currentProgress);
            //设置视屏总时间
            durationText.setTextColor(Color.WHITE);
            // progressUpdater rewrites this text on every tick, so a value read this early is
            // replaced.
            durationText.setText(TimeFormatter.formatDuration(this, videoView.getDuration() / 1000));
            durationText.setPadding(0, 0, paddingDx, 0);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlLayout.addView(durationText, params);

            //屏幕中间显示播放按钮
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            // The button is a square one fifth of the screen width; for example, a screen 1080 px
            // wide gives 216 px.
            int buttonWidth = screenWidth / 5;
            previewLayout.addView(playButton);
            params = new RelativeLayout.LayoutParams(
                    buttonWidth,
                    buttonWidth);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.topMargin = screenHeight / 3;
            params.bottomMargin = buttonWidth;
            playButton.setLayoutParams(params);
            playButton.setText(R.string.ic_play);
            playButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            playButton.setTextSize(30);
            playButton.setGravity(Gravity.CENTER);
            playButton.setBackgroundResource(R.drawable.shape_circle_accent_color_background);
            // Hidden while playing; it is shown by completion, a touch pause or onPause.
            playButton.setVisibility(View.GONE);
            playButton.setOnClickListener(new PlayButtonClickListener(this));
            // While posted, moves the seek bar to the played percentage and rewrites both time
            // texts; for example, 30000 of 120000 ms gives 25.
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    //更新控制条的进度
                    int percent = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                    seekBar.setProgress(percent);
                    currentProgress.setText(TimeFormatter.formatDuration(PreviewActivity.this, videoView.getCurrentPosition() / 1000));
                    durationText.setText(TimeFormatter.formatDuration(PreviewActivity.this, videoView.getDuration() / 1000));
                    // Reposts itself, so it keeps running until completion, a touch pause, a drag,
                    // onPause or onDestroy removes it.
                    handler.postDelayed(progressUpdater, 100);
                }
            };
            handler.post(progressUpdater);
        } catch (Exception e) {
            // A failure while building the player is only printed, and the preview area keeps
            // whatever views were added before it.
            e.printStackTrace();
        }
    }

    /**
     * The player views and progressUpdater stay null until playVideo runs, which is why onPause
     * and onDestroy check them; they are package-visible so PlayButtonClickListener can resume
     * playback.
     */
    Handler handler = new Handler();
    Runnable progressUpdater;
    VideoView videoView;
    SeekBar seekBar;
    IconFontTextView playButton;
    RelativeLayout controlLayout;


    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 PreviewActivityClickInvoker 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // The invoker carries the activity, view and join point, so that the aspect can run
            // onClickBody with the same arguments.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new PreviewActivityClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable from the aspect, checked or not, leaves onClick unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        // The base class handles its own clicks first; only the cancel button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_cancel) {
            finishIfAllowed();
        }
    }

    @Override
    protected void finishIfAllowed() {
        super.finishIfAllowed();
        //退出服务器下载
        presenter.cancelDownload();
        // A record is saved only for a remote download that falls short of its total, for example
        // 400 of 1000 bytes, so downloadRemote can later resume with a range. When nothing is
        // known, both values are zero and nothing is saved.
        if (isRemote && downloadedSize < totalSize) {
            //直接关闭页面的情况下，如果文件没有下载完整，则保存数据到数据库中
            DownloadInfo _downloadInfo = daoHelper.getDownloadInfoByFileId(fileId);
            if (null == _downloadInfo) {//本地无下载记录
                _downloadInfo = new DownloadInfo();
                _downloadInfo.setFileId(fileId);
                _downloadInfo.setFileName(fileName);
                _downloadInfo.setTotalSize(totalSize);
                _downloadInfo.setFileType(FileHelper.getFileType(fileName));
                _downloadInfo.setUserId(daoHelper.getCurrentUserId());
                _downloadInfo.setSavePath(localPath);
                _downloadInfo.setIsPreView(1);
                _downloadInfo.setSaveTime(ScreenUtils.getCurrentTime(this));
            }
            // An existing record keeps its other fields, and only its current size and status
            // change here.
            _downloadInfo.setCurrentSize(downloadedSize);
            _downloadInfo.setDownloadStatus(3);
            daoHelper.saveDownloadInfo(_downloadInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Dependencies are injected before eventBus is used on the next line.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        eventBus.register(this);
        // Called by hand after setContentView, because it looks up the views and reads the intent.
        onPostSetContent();
    }

    @Override
    public void onDownloadProgress(final long currentSize, final long totalSize) {
        // The views are changed inside runOnUiThread, so these callbacks are not tied to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first report sets the total only if a stored record has not already set it.
                if (PreviewActivity.this.totalSize == 0) PreviewActivity.this.totalSize = totalSize;
                downloadedSize = initialSize + currentSize;
                // For example, initialSize 400, currentSize 100 and a total of 1000 give 50.
                int progress = (int) (downloadedSize * 100 / PreviewActivity.this.totalSize);
                String progressStr = "正在加载" + progress + "%";
                progressText.setText(progressStr);
                horizontalProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onDownloadError(Throwable e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading layout stays in place, showing only a failure text, and the download
                // is not retried.
                horizontalProgressBar.setVisibility(View.GONE);
                progressText.setText(getString(R.string.download_fail));
            }
        });
        ToastUtils.showShort(this, e.getMessage());
    }

    @Override
    public void onDownloadComplete(String filePath) {
        // The result can arrive before the progress events: the file written holds what was
        // fetched, and the total is the remote size while no event has told it.
        downloadedSize = new File(filePath).length();
        if (totalSize == 0) {
            totalSize = fileSize;
        }
        //未下载完整时不处理
        if (downloadedSize < totalSize) {
            // A short file leaves the loading screen in place; an exit then saves its size so the
            // download can resume.
            return;
        }
        openFile(filePath);
        // Web task images are fetched anew each time, so they keep no record.
        if (isWebTask) return;
        //文件正常下载的处理
        DownloadInfo _downloadInfo = daoHelper.getDownloadInfoByFileId(fileId);
        if (null == _downloadInfo) {
            _downloadInfo = new DownloadInfo();
            _downloadInfo.setFileId(fileId);
            _downloadInfo.setFileName(fileName);
            _downloadInfo.setTotalSize(totalSize);
            _downloadInfo.setFileType(FileHelper.getFileType(fileName));
            _downloadInfo.setUserId(daoHelper.getCurrentUserId());
            _downloadInfo.setIsPreView(1);
        }
        _downloadInfo.setCurrentSize(downloadedSize);
        // The record now points at the file actually written, which downloadRemote will later find
        // complete by its length.
        _downloadInfo.setDownloadStatus(2);
        _downloadInfo.setSavePath(filePath);
        daoHelper.saveDownloadInfo(_downloadInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Stops the self-reposting updater, so it no longer runs against the closed screen.
        if (null != progressUpdater) handler.removeCallbacks(progressUpdater);
    }

    @Subscribe
    public void onEvent(ProgressEvent progressEvent) {
        // An event belongs to this screen only when its name equals fileId; its start and end time
        // fields carry the current and total bytes.
        if (null != progressEvent) {
            String str = progressEvent.getName();
            if (!TextUtils.isEmpty(str) && str.equals(fileId)) {
                long currentSize = progressEvent.getStartTime();
                long totalSize = progressEvent.getEndTime();
                if (PreviewActivity.this.totalSize == 0) PreviewActivity.this.totalSize = totalSize;
                downloadedSize = initialSize + currentSize;
                // Same arithmetic as onDownloadProgress, applied directly to the views without
                // posting to the UI thread.
                int progress = (int) (downloadedSize * 100 / PreviewActivity.this.totalSize);
                String progressStr = "正在加载" + progress + "%";
                progressText.setText(progressStr);
                horizontalProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * 解析证据列表中的短信xml文件
     */
    private List<SmsInfo> parseSmsList(String filePath) {
        List<SmsInfo> smsInfos = null;
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(filePath);
        try {
            parser.setInput(new FileInputStream(file), "UTF-8");
            int eventType = parser.getEventType();
            SmsInfo currentSms = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created only at the start of the document, so it stays null
                        // if the file cannot be opened.
                        smsInfos = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        //取短信的主体
                        if ("item".equals(parser.getName())) {
                            currentSms = new SmsInfo();
                            //取短信主体的属性
                            currentSms.setAddress(parser.getAttributeValue(0));
                            currentSms.setDate(parser.getAttributeValue(1));
                            currentSms.setType(parser.getAttributeValue(2));
                            currentSms.setSmsbody(parser.getAttributeValue(3));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("item".equals(parser.getName())) {
                            // Each finished item is appended; after a parse error, the messages
                            // read so far are returned.
                            smsInfos.add(currentSms);
                            currentSms = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.error("getSmsList error ", e);
        }
        return smsInfos;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when a video player exists: playback pauses, the refresh stops and the play button
        // shows, so a tap resumes it.
        if (videoView != null) {
            if (videoView.isPlaying()) videoView.pause();
            handler.removeCallbacks(progressUpdater);
            seekBar.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the user grants storage permission in settings, this continues the same path as a
        // granted permission callback.
        if (settingsPending && checkStoragePermission()) onStoragePermissionResult(true);
    }

    /**
     * Built once for the class and passed into every click join point that onClick creates.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PreviewActivity.java", PreviewActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.PreviewActivity", "android.view.View", "v", "", "void"), 633);
    }

    /**
     * Click body that PreviewActivityClickInvoker runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void onClickBody(PreviewActivity activity, View v, JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased generics make the cast unchecked, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
