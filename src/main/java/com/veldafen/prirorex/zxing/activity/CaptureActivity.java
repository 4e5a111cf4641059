/*
 * Scans a QR code with the back camera and returns its text to the caller. The camera opens only
 * when the surface exists and the activity is resumed. It asks for one preview frame at a time,
 * and each frame is decoded on a background HandlerThread. The result is posted back to the main
 * thread, which either finishes with the text or asks for the next frame. The camera and the
 * decode thread are released in onPause and in the surface callbacks, and the finished flag stops
 * the frame loop after the first success.
 */
package com.veldafen.prirorex.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.prirorex.zxing.view.ViewfinderResultPointAdapter;
import com.veldafen.prirorex.zxing.view.ViewfinderView;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import me.ralledor.fury.utils.LogUtils;

/**
 * 扫描二维码：后置摄像头预览，逐帧交给 zxing 识别，识别到内容后以 extra "result" 返回 RESULT_OK。
 * 调用方（WebEvidenceActivity）在打开前已取得相机权限。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra key under which the decoded text is returned.
     */
    public static final String EXTRA_RESULT = "result";

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera only then,
     * because the preview needs a ready surface.
     */
    private boolean surfaceReady;

    /**
     * Created in onResume and quit in onPause; frames that arrive while decodeHandler is null are
     * dropped.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only on the decode thread, one frame at a time, because the next frame is requested
     * only after the previous decode is done.
     */
    private MultiFormatReader reader;
    /**
     * 识别成功后为 true，之后到来的帧不再处理。
     */
    private volatile boolean finished;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        previewView.getHolder().addCallback(this);

        // Decode only QR codes, read their text as UTF-8, and report candidate points to the
        // viewfinder so it can draw them while scanning.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointAdapter(viewfinderView));
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface is not ready yet, surfaceCreated opens the camera later instead.
        if (surfaceReady) {
            openCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the decode thread quits, so no new frames are produced
        // first.
        releaseCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both surfaceCreated and onResume can call this; the null check keeps the camera from
        // being opened twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                showToast(R.string.camera_state_error);
                finish();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera supports it; otherwise the camera keeps
            // its default mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters, so it is the size actually in use; decode assumes every
            // frame has exactly this size.
            previewSize = camera.getParameters().getPreviewSize();
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the one-frame-at-a-time loop.
            requestFrame();
        } catch (Exception e) {
            LogUtils.error("CaptureActivity open camera", e);
            // Any failure, such as a preview display that cannot be set, releases the half-opened
            // camera before the screen finishes.
            releaseCamera();
            showToast(R.string.camera_start_io_exception);
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clears the pending callback before release so no frame is delivered for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 取下一帧；每帧识别完（未识别出内容）再取下一帧。
     */
    private void requestFrame() {
        // Ends the loop once the camera is released or a result has been returned.
        if (camera == null || finished) {
            return;
        }
        // One-shot: the camera delivers a single frame and then drops the callback, so the loop
        // continues only if decode leads back here.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                // Read into locals because onPause may null the fields. If either is missing the
                // frame is dropped, and the loop restarts only when openCamera runs again.
                final Handler handler = decodeHandler;
                final Camera.Size size = previewSize;
                if (handler == null || size == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
    }

    /**
     * 在识别线程中运行：识别整帧（NV21 的亮度部分）。
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Uses the whole frame from the top-left corner. The luminance plane of NV21 is the
            // first width*height bytes, so a 1280×720 frame reads 921600 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 本帧没有可识别的二维码
        } finally {
            // Reset after every frame, success or not, so one frame's state does not carry into
            // the next.
            reader.reset();
        }
        final Result decoded = result;
        // Back on the main thread, where camera and finished are changed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (decoded != null) {
                    onDecoded(decoded.getText());
                } else {
                    // No code in this frame, so ask for the next one; requestFrame does nothing if
                    // the camera was released in the meantime.
                    requestFrame();
                }
            }
        });
    }

    private void onDecoded(String text) {
        // Stops a second result from being delivered after the first one already finished the
        // activity.
        if (finished) {
            return;
        }
        finished = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
