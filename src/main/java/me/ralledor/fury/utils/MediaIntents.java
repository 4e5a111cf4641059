/*
 * Launches camera, gallery and file-picker activities for a result, and returns silently unless
 * the Context is an Activity. The capture methods first check through StorageUtils that external
 * storage is mounted, and report problems with ToastUtils. Photo and video capture try the stock
 * camera component first and fall back to an implicit intent if that launch throws. The
 * requestCode goes straight to startActivityForResult, so results arrive in that Activity's
 * onActivityResult.
 */
package me.ralledor.fury.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import com.veldafen.prirorex.yeahip.R;

public class MediaIntents {

    private static final String CAMERA_PACKAGE = "com.android.camera";

    private static final String CAMERA_CLASS = CAMERA_PACKAGE + ".Camera";

    private static final String VIDEO_CAMERA_CLASS = CAMERA_PACKAGE + ".VideoCamera";

    public static final String JPG_EXTENSION = ".jpg";

    /**
     * 1048576 bytes; captureVideo multiplies it by 100 for its free-space floor.
     */
    public static final int ONE_MEGABYTE =  1024 * 1024;

    public static final int JPEG_QUALITY = 100;

    public static void capturePhoto(final Context ctx, final String destFilePath,
                                    int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.showShortRes(ctx, R.string.sdcard_invalid);
            return;
        }

        // Built once so that the explicit intent and the fallback intent both write to the same
        // output file.
        Uri tmpUri = Uri.fromFile(new File(destFilePath));
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
            // Pins the intent to the stock camera component; if that activity is absent, the
            // launch throws and the catch below retries.
            cameraIntent.setClassName(CAMERA_PACKAGE, CAMERA_CLASS);
            ((Activity) ctx).startActivityForResult(cameraIntent, requestCode);
        }  catch (Exception e) {
            // Stock camera not available, let the system pick a camera app
            try {
                // Without a component, the system resolves any app that handles
                // ACTION_IMAGE_CAPTURE.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                ((Activity) ctx).startActivityForResult(cameraIntent, requestCode);
            }  catch (Exception e1) {
                // If no app handles it either, the failure is only printed and nothing is started.
                e1.printStackTrace();
            }
        }
    }

    public static void pickImage(final Context ctx, int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        // ACTION_PICK with an image MIME type opens a gallery-style picker.
        intent.setAction(Intent.ACTION_PICK);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    public static void pickImageOrVideo(Context ctx, int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*,video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    public static void pickVideo(Context ctx, int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    public static void captureVideo(final Context ctx, final int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.showShortRes(ctx, R.string.sdcard_invalid);
            return;
        }

        // 100 MB is 104857600 bytes, which is below 2^31, so the int product does not overflow.
        if (StorageUtils.getAvailableExternalBytes() < ONE_MEGABYTE * 100) {
            ToastUtils.showShortRes(ctx, R.string.sdcard_space_limit);
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Targets the stock video camera component; if the launch fails, it retries without a
            // component.
            intent.setClassName(CAMERA_PACKAGE, VIDEO_CAMERA_CLASS);
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void pickFile(Context ctx, int requestCode) {
        if (!(ctx instanceof Activity)) {
            return;
        }

        Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mediaIntent.setType("*/*");
        // CATEGORY_OPENABLE restricts the results to content that can be opened as a stream.
        mediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only this picker catches a missing handler, and it shows a toast asking for a file
        // manager.
        try {
            ((Activity) ctx).startActivityForResult(
                    Intent.createChooser(mediaIntent, ctx.getString(R.string.please_choose_file)),
                    requestCode);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showShortRes(ctx, R.string.please_install_file_manager);
        }
    }
}
