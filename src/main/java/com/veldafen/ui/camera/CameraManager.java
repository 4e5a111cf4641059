/*
 * Runs the legacy android.hardware.Camera for a portrait preview drawn onto a SurfaceTexture.
 * startPreview stores the surface and view size, releases any open camera and opens the current
 * facing again, so setCameraFace can reopen with the stored values. Focus, zoom and capture all
 * act on the open camera and do nothing when none is open. After each capture the caller restarts
 * the preview with refreshPreview, and it calls destroy when the surface goes away.
 */
package com.veldafen.ui.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.veldafen.prirorex.yeahip.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.ralledor.fury.utils.ToastUtils;

/**
 * 拍照预览用的相机：竖屏预览、对焦、缩放、拍照。ImagePreview 在自己的 SurfaceTexture 就绪时开预览，
 * 离开窗口时 destroy。
 */
public class CameraManager {

    private final Context context;
    /**
     * Null whenever no camera is open; every operation checks this before using it.
     */
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Surface and view size are kept from the last startPreview so setCameraFace can reopen onto
     * the same target, and focusAt uses the size to map taps.
     */
    private SurfaceTexture surface;
    private int viewWidth;
    private int viewHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开当前朝向的相机，把预览画到 surface 上。相机打不开时提示没有相机权限。
     */
    public void startPreview(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        this.viewWidth = width;
        this.viewHeight = height;
        // Releasing first means repeated calls never hold two cameras, and a null surface just
        // closes the camera.
        releaseCamera();
        if (surface == null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showLong(context, context.getString(R.string.camera_permission_deny));
            return;
        }
        try {
            // Turning the display by 90 degrees shows the sensor's landscape output upright in a
            // portrait view.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // 照片也按竖屏方向保存：后置转 90 度，前置转 270 度
            parameters.setRotation(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the device lists it; otherwise the default
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure during setup closes the camera again, so camera is null rather than half
            // set up.
            releaseCamera();
        }
    }

    /**
     * 拍照后相机会停止预览，重新开始预览。
     */
    public void refreshPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * 切换前后摄像头（Camera.CameraInfo.CAMERA_FACING_BACK / CAMERA_FACING_FRONT），预览已开时按新朝向重开。
     */
    public void setCameraFace(int cameraId) {
        this.cameraId = cameraId;
        // Reopens only when a camera is already open; otherwise the new id takes effect at the
        // next startPreview.
        if (camera != null) {
            startPreview(surface, viewWidth, viewHeight);
        }
    }

    public void autoFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            // Passing a null callback means the focus result is not observed.
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // 正在预览切换时对焦会失败，下次再对
        }
    }

    /**
     * 对焦到预览上的一点（控件坐标）。预览转了 90 度，换算到相机的 -1000..1000 坐标时 x、y 对调。
     */
    public void focusAt(int x, int y) {
        // Zero or negative sizes are rejected because the view size is used as a divisor below.
        if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The tap's y maps to area x, and the inverted tap x maps to area y. On a 1080x1920 view,
        // a tap at (540, 960) gives (0, 0) and a rect of -100..100 on both axes. A tap at y=1920
        // gives areaX 1000, and the rect is clamped to 900..1000.
        int areaX = clamp(y * 2000 / viewHeight - 1000);
        int areaY = clamp(1000 - x * 2000 / viewWidth);
        Rect rect = new Rect(clamp(areaX - 100), clamp(areaY - 100), clamp(areaX + 100), clamp(areaY + 100));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only when the device supports at least one; auto focus mode and
            // the focus call still run either way.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(areas);
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // 设备不支持按区域对焦时只保持原来的对焦方式
        }
    }

    /**
     * step 加到当前缩放级别上，结果限制在 0 到最大缩放之间。
     */
    public void adjustZoom(int step) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // With zoom 3 and a maximum of 10, step -5 gives 0 and step 9 gives 10.
            int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * 拍一张照片，JPEG 数据交给 callback。拍完预览停在这张照片上，refreshPreview 重新开始预览。
     */
    public void setCallback(final CaptureCallback callback) {
        if (camera == null || callback == null) {
            return;
        }
        try {
            // Capture runs asynchronously: the JPEG arrives later in onPictureTaken, and the
            // preview stays stopped until refreshPreview.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    callback.onCaptured(data);
                }
            });
        } catch (RuntimeException e) {
            // 上一张还在拍或预览未重新开始时不能拍，忽略这次
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // 已停止的预览不用再停
            }
            // Release frees the device so the next Camera.open can get it.
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        releaseCamera();
        surface = null;
    }

    /**
     * Keeps values inside the camera's -1000..1000 focus area coordinate range.
     */
    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public interface CaptureCallback {
        void onCaptured(byte[] jpeg);
    }
}
