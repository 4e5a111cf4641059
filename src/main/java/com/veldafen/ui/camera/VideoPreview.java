/*
 * Shows a camera preview for video capture on a TextureView, driving a CameraController built in
 * the constructor with a camera facing read from XML attributes. Styled attributes also decide
 * whether touch gestures are handled and whether the view forces a size derived from the screen.
 * When the surface appears, the preview starts if it is enabled or camera access is allowed;
 * setPreviewEnabled and refreshPreview restart it on the stored surface at the view's current
 * size. Pinch gestures step the zoom and a single tap flashes a focus marker. Recording is started
 * and stopped through the controller, and the camera is released when the surface is destroyed.
 */
package com.veldafen.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.yeahip.R;

import java.io.IOException;

public class VideoPreview extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Built in the three-argument constructor, which both shorter constructors reach, and given
     * its facing before any preview starts.
     */
    private CameraController controller;
    private float pinchStartDistance;
    private boolean pinching;
    private ImageView focusView;
    private Animation focusAnimation;
    private SurfaceTexture surfaceTexture;
    private boolean previewEnabled;
    /**
     * Read from the styled attributes; when false, touches get the default TextureView handling,
     * with no zoom and no focus marker.
     */
    private boolean touchEnabled;
    /**
     * When false, onMeasure falls back to the normal measure specs.
     */
    private boolean keepAspect;
    private int cameraFacing;

    public VideoPreview(Context context) {
        this(context, null);
    }

    public void release() {
        // Only recording is stopped here; the camera itself is released in
        // onSurfaceTextureDestroyed.
        controller.stopRecording();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!keepAspect) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Portrait screens get a 16:9 height from the width, e.g. 720 wide gives 1280 tall;
        // landscape or square screens use the full screen height.
        float ratio = 1.0f * screenHeight / screenWidth;
        setMeasuredDimension(screenWidth, ratio > 1 ? 16 * screenWidth / 9 : screenHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        // The preview starts here when enabled, below API 23, or with CAMERA granted. Otherwise it
        // waits for refreshPreview or startPreview.
        String[] permission = new String[] {
                Manifest.permission.CAMERA
        };
        if (previewEnabled || Build.VERSION.SDK_INT < 23
                || getContext().checkSelfPermission(permission[0]) == PackageManager.PERMISSION_GRANTED) {
            controller.startPreview(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        controller.releaseCamera();
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A size change only triggers autofocus again; the preview is not restarted at the new
        // size.
        controller.autoFocus();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.onTouchEvent(ev);
        }
        int id = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (id) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = pointerDistance(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {  //多点触控
                    pinching = true;
                    // Same integer ratio as in the pinch handling above: twice the starting
                    // spacing or more gives a step of 2 or higher, and under 1x gives 0, which is
                    // sent as -1 to zoom out.
                    int newDist = (int) (pointerDistance(ev) / pinchStartDistance);
                    controller.adjustZoom(newDist == 0 ? -1 : newDist);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!pinching && ev.getPointerCount() == 1) {    //手指离开屏幕,且之前没有多个手指触摸屏幕
                    // Raw screen coordinates are used here, and only the marker is shown; no focus
                    // request goes to the controller.
                    showFocusAt((int) ev.getRawX(), (int) ev.getRawY());    //显示焦点View
                }
                pinching = false;
                pinchStartDistance = 0;
                break;
        }
        return true;
    }

    public VideoPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView createFocusView(Context context) {
        ImageView iv = new ImageView(context);
        int h = ScreenUtils.dpToPx(context, 75);
        iv.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        iv.setImageResource(R.drawable.custom_camera_focus_focusing);
        ((ViewGroup) getParent()).addView(iv);
        return iv;
    }

    public VideoPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoPreview, defStyleAttr, 0);

        // Index 2 is the touch flag and index 1 the aspect flag, both defaulting to true; index 0
        // is the camera facing, defaulting to 0.
        touchEnabled = ta.getBoolean(2, true);
        keepAspect = ta.getBoolean(1, true);
        cameraFacing = ta.getInteger(0, 0);
        // recycle returns the TypedArray to its pool, so every value must be read before this
        // line.
        ta.recycle();

        setSurfaceTextureListener(this);
        controller = new CameraController(context);
        // The facing is set here in the constructor, so it is already in place before the first
        // startPreview call from the surface listener.
        controller.setFacing(cameraFacing);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim
                .custom_camera_focusview_show);
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                focusView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showFocusAt(int x, int y) {
        if (focusView == null) {
            focusView = createFocusView(getContext());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView
                .getLayoutParams();
        // Centres the marker on the raw touch point using the marker's measured size.
        layoutParams.leftMargin = x - focusView.getMeasuredWidth() / 2;
        layoutParams.topMargin = y - focusView.getMeasuredHeight() / 2;
        focusView.setLayoutParams(layoutParams);
        focusView.setVisibility(VISIBLE);
        focusView.startAnimation(focusAnimation);
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if (enabled && isAvailable()) {
            // Unlike the surface callback, this path does not check the camera permission; it
            // reuses the stored surface at the current view size.
            refreshPreview();
        }
    }

    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0), y = event.getY(0);
        float x2 = event.getX(1), y2 = event.getY(1);
        float distance = Math.abs(x - x2) * Math.abs(x - x2) + Math.abs(y - y2) * Math.abs(y -
                y2);
        return (float) Math.sqrt(distance);
    }

    public void refreshPreview() {
        // Does nothing before the surface exists; onSurfaceTextureAvailable covers that case.
        if (isAvailable()) {
            controller.startPreview(surfaceTexture, getWidth(), getHeight());
        }
    }

    public void startPreview(SurfaceTexture surface, int width, int height) {
        // Passes the given surface and size to the controller's switchCamera rather than its
        // startPreview.
        controller.switchCamera(surface, width, height);
    }

    public void startRecording(String videoPath) throws IOException, IllegalStateException {
        // Exceptions from the controller go straight to the caller.
        controller.startRecording(videoPath);
    }
}
