/*
 * Drives one android.hardware.Camera for a portrait preview and for video recording through
 * MediaRecorder. startPreview opens the camera for the current facing, builds a high-quality
 * CamcorderProfile, and has configurePreview match the preview size and the profile's frame size.
 * It must run before startRecording, because recording needs both the open camera and that
 * profile. startRecording unlocks the camera for the recorder, and stopRecording locks it again.
 * Focus and zoom calls change the parameters of the open camera, and switchCamera flips the facing
 * by releasing the camera and starting the preview again.
 */
package com.veldafen.ui.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.support.annotation.IntDef;

import com.veldafen.prirorex.yeahip.R;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.ralledor.fury.utils.ToastUtils;
import me.ralledor.fury.utils.LogUtils;

public class CameraController {
	/**
	 * The platform's facing values. The facing field is also passed straight to Camera.open and
	 * CamcorderProfile.get as the camera id.
	 */
	public static final int FACING_BACK  = Camera.CameraInfo.CAMERA_FACING_BACK;;
	public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * Set by a successful startPreview and set back to null by releaseCamera. autoFocus,
	 * touchFocus, adjustZoom and startRecording check it before they use it.
	 */
	private Camera camera;
	private int facing = FACING_BACK;
	/**
	 * Created on the first recording and reused after that. stopRecording releases it and sets it
	 * to null.
	 */
	private MediaRecorder recorder;
	/**
	 * Fetched in startPreview. configurePreview then overwrites its frame size and bit rate, and
	 * startRecording hands it to the recorder.
	 */
	private CamcorderProfile profile;
	private Context context;
    public CameraController(Context context) {
        this.context = context;
    }

    private boolean isBackCamera(){
	    return facing == FACING_BACK;
    }

	/**
	 * Scans every camera id and stops at the first one that reports a front facing.
	 */
	private boolean hasFrontCamera() {
		int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public void setFacing(@FacingMode int facing) {
	    this.facing = facing;
	}

    /**
     * width and height are the view's size. They only guide the preview size chosen in
     * configurePreview.
     */
    public void startPreview(SurfaceTexture surface, int width, int height) {
        try {
            // Opening fails when the camera is denied or busy. The method then shows a toast and
            // returns before the profile or the preview is set up.
            camera = Camera.open(facing);
        } catch (Exception e) {
            ToastUtils.showLong(context, context.getString(R.string.camera_permission_deny));
            return;
        }
        // Must come before configurePreview, which writes the chosen preview size and bit rate
        // into this profile.
        profile = CamcorderProfile.get(facing, CamcorderProfile.QUALITY_HIGH);
        try {
            // Rotates the preview 90 degrees for portrait display. startRecording's orientation
            // hint matches this angle on the back camera.
            camera.setDisplayOrientation(90);
            configurePreview(facing, width, height);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 停止录像
     */
    public void stopRecording() {
        // Does nothing unless a recording was started.
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example when stop follows start at once. The error is logged and swallowed.
                recorder.stop();
            } catch (Exception e) {
                LogUtils.e("VIDEO STOP ERROR ", e);
                e.printStackTrace();
			} finally {
				// Runs even when stop fails. The recorder is freed and the camera is locked again
				// so this class controls it once more.
				recorder.reset();
				recorder.release();
				recorder = null;
				// 重新锁定camera
				camera.lock();
			}
        }
    }

    /**
     * Picks the size whose width/height ratio is closest to height/width. Example: width 1080,
     * height 1920 gives 1.777; a 1920x1080 size gives 1.777, a diff of 0, and is chosen over
     * 1280x960 (1.333). Returns null for an empty list.
     */
    private Camera.Size chooseBestSize(List<Camera.Size> sizes, int width, int height) {
		float headFactor = (float) height / (float) width;
		float minDiff = Float.MAX_VALUE;
		Camera.Size fitSize = null;
		for (Camera.Size size : sizes) {
			float currentRate = size.width / (float) size.height; // 当前尺寸的宽高比
			float diff = Math.abs(currentRate - headFactor);      // 计算当前尺寸宽高比和设备宽高比之间的差值绝对值
			if (diff < minDiff) {                                 // 如果当前宽度和初始宽度差值绝对值比当前最小值还小，那么替换掉
				minDiff = diff;
				fitSize = size;
			} else if (diff == minDiff) {                         // 宽高比差值已经相等，需要再次确定哪个更匹配
				if (Math.abs(height - size.width) < Math.abs(height - fitSize.width)) {
					fitSize = size;
				}
			}
		}
		return fitSize;
	}

	/**
	 * Switches only when a front camera exists. The loop just waits for any camera whose facing
	 * equals the current one, then releases the camera, flips facing and restarts the preview
	 * once.
	 */
	public void switchCamera(SurfaceTexture surface, int width, int height) {
		if (hasFrontCamera()) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);

				// Example: while on the front camera, the first front id found triggers the switch
				// to the back camera.
				if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						releaseCamera();
						facing = Camera.CameraInfo.CAMERA_FACING_BACK;
						startPreview(surface, width, height);
                        break;
					}
				} else {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						releaseCamera();
						facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
						startPreview(surface, width, height);
                        break;
					}
				}
			}
		}else{
			ToastUtils.showShort(context, "您的手机不支持前置摄像");
		}
	}

	/**
	 * Returns quietly when startPreview failed to open the camera. All parameter changes are
	 * applied together by the single setParameters call at the end.
	 */
	private void configurePreview(int facing, int width, int height) {
        if (camera == null) return;

        Camera.Parameters parameters = camera.getParameters();
        // Continuous video focus is asked for only on the back camera, and only when the device
        // lists that mode.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // 设置自动对焦模式
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
        }

        // 选择一个合适的预览尺寸
	    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
	    // With no supported sizes, the profile keeps its own frame size and bit rate.
	    if (previewSizes != null && previewSizes.size() > 0) {
			Camera.Size previewSize = chooseBestSize(previewSizes, width, height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			profile.videoFrameWidth = previewSize.width;
			profile.videoFrameHeight = previewSize.height;

			// 8,000,000 bits per second, used in place of the profile's default rate.
			profile.videoBitRate = 8000000; // 8Mbps
		}
        camera.setParameters(parameters);
    }

    private int clampValue(int value, int min, int max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    /**
     * Cancels any focus still in progress before starting a new one. The callback runs when the
     * new focus ends.
     */
    public void autoFocus() {
        if (camera == null) return;
        camera.cancelAutoFocus();
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * After each focus run, sets the mode back to FOCUS_MODE_AUTO.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
    };

    /**
     * The focus and metering rectangles come from computeFocusRect, whose result depends only on x
     * and y.
     */
    public void touchFocus(float x, float y) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        Rect focusRect = computeFocusRect(x, y, 1f, previewSize);
        Rect meteringRect = computeFocusRect(x, y, 1.5f, previewSize);
        camera.cancelAutoFocus();
        // Areas are set only when the device supports at least one. Otherwise the camera keeps its
        // own choice of areas.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the highest weight Camera.Area accepts.
            focusAreas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Some devices reject these parameters with an exception. It is caught here so that the
        // autoFocus call below still runs.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * 释放相机
     */
    public void releaseCamera(){
        // Stops the preview and releases the camera.
        if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			} catch (Exception e) {
				// If any step throws, the camera is still released and set to null, so later calls
				// see no camera.
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
        }
    }

	/**
	 * zoomType is added to the current zoom, and the result is clamped to the range 0 to maxZoom.
	 * Example: current 28, zoomType 5, max 30 gives 33, which becomes 30. Current 3 with zoomType
	 * -5 gives 0.
	 */
	public void adjustZoom(int zoomType) {
        if (camera == null) return;
		Camera.Parameters parameter = camera.getParameters();
		if (parameter == null) return;
		if (parameter.isZoomSupported()) { // 判断是否支持
			int maxZoom = parameter.getMaxZoom();
			int currentZoom = parameter.getZoom() + zoomType;
			if (currentZoom <= maxZoom) {
                currentZoom = currentZoom < 0 ? 0 : currentZoom;
			} else {
                currentZoom = maxZoom; //如果已经是最大倍数就不改变了
			}
			parameter.setZoom(currentZoom);     // 设置倍数
			camera.setParameters(parameter);
		}
	}

    /**
     * Builds a square 600 units wide centred on (x, y), clipped to -1000..1000, the Camera.Area
     * coordinate range. Example: x 900, y 100 gives left 600, top -200, right 1000 (clipped from
     * 1200), bottom 400.
     */
    private Rect computeFocusRect(float x, float y, float coefficient, Camera.Size size) {
        int focusAreaSize = 300;
        int left = (int) (x - focusAreaSize);
        int top = (int) (y - focusAreaSize);
        int right = (int) (x + focusAreaSize);
        int bottom = (int) (y + focusAreaSize);
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 开始录制视频
     */
    public void startRecording(String savePath) throws IOException, IllegalStateException {
        // Does nothing if the preview never opened the camera.
        if (camera != null && profile != null) {
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            camera.unlock();
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            recorder.reset();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources set before setProfile, which sets the output format
            // and encoders. The output file, prepare and start must follow in that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(profile);
            // 90 for the back camera and 270 for the front, so the file plays upright in portrait.
            if(isBackCamera())
                recorder.setOrientationHint(90);
            else
                recorder.setOrientationHint(270);
            // Stops the recorder when it reports that the maximum file size was reached.
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    mr.stop();
                }
            });
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
        }
    }

    /**
     * Lets lint restrict setFacing to FACING_BACK or FACING_FRONT.
     */
    @IntDef(flag = false,
            value = {FACING_BACK, FACING_FRONT}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface FacingMode {
    }


}
