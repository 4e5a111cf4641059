/*
 * Runs a full-screen camera that returns one photo. The camera permission is checked first and the
 * storage permission second; once both are granted the preview starts, and a refusal of either
 * shows a dialog and finishes. A shutter tap hands the preview a capture callback. The JPEG bytes
 * are written to a file named from the capture time, in the directory given by the dir flag, and
 * the file Uri goes back as the RESULT_OK data. If saving fails, the shutter is enabled again and
 * the preview refreshed so the user can retry.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;
import app.storage.StoragePaths;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.camera.CameraManager;
import com.veldafen.ui.camera.ImagePreview;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.FileIoUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

/**
 * <p>
 * 拍照取证的相机页面：拍下的照片保存后，以文件 Uri 作为结果返回
 */
public class ImageTakeActivity extends BaseActivity {
    private static final String EXTRA_FILE_DIR_FLAG = "file_dir_flag";

    private ImagePreview imagePreview;
    private View shutterView;
    /**
     * Falls back to StoragePaths.TYPE_IMAGE when the caller gives no flag.
     */
    private int fileDirFlag;
    /**
     * Starts on the back camera; each tap on the facing button flips it.
     */
    private int cameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * @param dirFlag 照片保存目录标志，见 StoragePaths.resolveDirectory
     */
    public static void launchForResult(Activity activity, int dirFlag, int requestCode) {
        Intent intent = new Intent(activity, ImageTakeActivity.class);
        intent.putExtra(EXTRA_FILE_DIR_FLAG, dirFlag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // No toolbar; the layout supplies its own close button.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_image_take);
        fileDirFlag = getIntent().getIntExtra(EXTRA_FILE_DIR_FLAG, StoragePaths.TYPE_IMAGE);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        imagePreview = findViewById(R.id.mImagePreview);
        shutterView = findViewById(R.id.iv_record);
        shutterView.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ifv_change_facing).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the system settings, where the permission may have been granted.
        if (settingsPending && checkCameraPermission()) {
            onCameraPermissionResult(true);
        }
    }

    @Override
    protected void onCameraPermissionResult(boolean granted) {
        if (granted) {
            // Storage is checked only after the camera is granted. When the check is false nothing
            // happens here, and the preview starts only once onStoragePermissionResult gets true.
            if (checkStoragePermission()) {
                onStoragePermissionResult(true);
            }
        } else {
            showPermissionDialogAndFinish(R.string.camera_premission_request_message, true);
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        if (granted) {
            // The preview is enabled only after both permissions are granted, so takePicture finds
            // no surface before that.
            imagePreview.setPreviewEnabled(true);
        } else {
            showPermissionDialogAndFinish(R.string.io_premission_request_message, true);
        }
    }

    private void takePicture() {
        // The preview has to be running before a picture can be taken.
        if (imagePreview.getSurfaceTexture() == null) {
            return;
        }
        // Disabled until the picture is saved, so one tap gives one picture.
        shutterView.setEnabled(false);
        // The picture is taken by handing the preview a callback, and onCaptured receives the JPEG
        // bytes.
        imagePreview.setCallback(new CameraManager.CaptureCallback() {
            @Override
            public void onCaptured(byte[] jpeg) {
                savePicture(jpeg);
            }
        });
    }

    /**
     * The file name is IMG_ and the capture time, e.g. IMG_20240101120000.jpg.
     */
    private void savePicture(byte[] jpeg) {
        String fileName = "IMG_" + DateUtils.formatTimestamp(ScreenUtils.getDeviceTimestamp(this), "yyyyMMddHHmmss") + ".jpg";
        // A null path is handled like a failed write.
        String filePath = StoragePaths.resolveDirectory(fileDirFlag, fileName);
        if (filePath == null || !FileIoUtils.writeBytes(filePath, jpeg)) {
            showToast(R.string.evidence_save_fail);
            // Re-enabling the shutter and refreshing the preview let the user try again after a
            // failure.
            shutterView.setEnabled(true);
            imagePreview.refreshPreview();
            return;
        }
        Intent data = new Intent();
        // The caller reads the saved file's Uri from the result data.
        data.setData(Uri.fromFile(new File(filePath)));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new ImageTakeClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void _onClick_aroundBody0(ImageTakeActivity activity, View v, JoinPoint joinPoint) {
        // Super runs first, so the base class still sees every click.
        activity.super$onClick(v);
        int id = v.getId();
        if (id == R.id.iv_record) {
            activity.takePicture();
        } else if (id == R.id.iv_close) {
            activity.finish();
        } else if (id == R.id.ifv_change_facing) {
            // BACK becomes FRONT and FRONT becomes BACK, and the preview is switched to the new
            // side.
            activity.cameraFace = activity.cameraFace == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            activity.imagePreview.setCameraFace(activity.cameraFace);
        }
    }

    /**
     * Keep above the static block, or this null initializer would erase the join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ImageTakeActivity.java", ImageTakeActivity.class);
        // Describes onClick(View) returning void, for use by makeJP in onClick.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.ImageTakeActivity", "android.view.View", "v", "", "void"), 140);
    }

    /**
     * Rethrows any Throwable without declaring it; the return type only serves the throw at the
     * call site.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static click handler reach the superclass onClick.
     */
    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
