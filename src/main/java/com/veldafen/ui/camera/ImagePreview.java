/*
 * Shows a camera preview on a TextureView and passes its lifecycle events and gestures to a
 * CameraManager that the view creates itself. The texture listener stores the SurfaceTexture when
 * it arrives and starts the preview at that moment if setPreviewEnabled(true) was already called;
 * if the surface already exists, setPreviewEnabled starts the preview directly. A two-finger move
 * turns the pinch ratio into zoom steps. A single tap that was not part of a pinch sets focus and
 * flashes a focus marker added to the parent view. The camera is released when the surface is
 * destroyed, and the manager is destroyed when the view is detached from its window.
 */
package com.veldafen.ui.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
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

public class ImagePreview extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Created in the two-argument constructor, which the one-argument constructor also reaches, so
     * it exists before any listener callback or public method runs.
     */
    CameraManager controller;
    /**
     * Finger spacing in pixels recorded at ACTION_POINTER_DOWN; zoom steps are measured against
     * it, and it is reset to 0 on ACTION_UP.
     */
    private float pinchStartDistance;
    /**
     * Set by any multi-finger move so that the following ACTION_UP is not taken as a focus tap.
     */
    private boolean pinching;
    private ImageView focusView;
    private Animation focusAnimation;
    /**
     * Null until onSurfaceTextureAvailable runs; startPreview and setCallback both read it.
     */
    private SurfaceTexture surfaceTexture;
    private boolean previewEnabled;

    public ImagePreview(Context context) {
        this(context, null);
    }

    public void startPreview() {
        controller.startPreview(surfaceTexture, getWidth(), getHeight());
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Ignores the measure specs. In portrait (height/width above 1) the height becomes 16:9 of
        // the screen width, e.g. 1080 wide gives 1920 tall; otherwise it fills the screen height.
        float ratio = 1.0f * screenHeight / screenWidth;
        setMeasuredDimension(screenWidth, ratio > 1 ? 16 * screenWidth / 9 : screenHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        if (previewEnabled) {
            controller.startPreview(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        controller.releaseCamera();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        controller.autoFocus();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int id = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (id) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = pointerDistance(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {  //多点触控
                    pinching = true;
                    // Integer ratio of the current spacing to the starting spacing: spreading from
                    // 200 to 450 px gives 2, any spacing between 1x and 2x gives 1, and pinching
                    // to 150 px gives 0, which is sent as -1 to zoom out.
                    int newDist = (int) (pointerDistance(ev) / pinchStartDistance);
                    controller.adjustZoom(newDist == 0 ? -1 : newDist);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!pinching && ev.getPointerCount() == 1)    //手指离开屏幕,且之前没有多个手指触摸屏幕
                {
                    // View-local coordinates, used both for the camera focus point and for the
                    // marker's margins in the parent.
                    int x = (int) ev.getX(), y = (int) ev.getY();
                    controller.focusAt(x, y);    //设置焦点
                    showFocusAt(x, y);    //显示焦点View
                }
                pinching = false;
                pinchStartDistance = 0;
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

    public void setCameraFace(int cameraId) {
        controller.setCameraFace(cameraId);
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        controller = new CameraManager(context);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim
                .custom_camera_focusview_show);
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the marker when the show animation ends, so each tap only flashes it
                // briefly.
                focusView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * If the surface is not yet available, onSurfaceTextureAvailable starts the preview later from
     * this stored flag.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if (enabled && isAvailable()) {
            startPreview();
        }
    }

    private ImageView createFocusView(Context context) {
        ImageView iv = new ImageView(context);
        // The marker is a 75 dp square added to the parent on the first tap and reused for later
        // taps.
        int h = ScreenUtils.dpToPx(context, 75);
        iv.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        iv.setImageResource(R.drawable.custom_camera_focus_focusing);
        ((ViewGroup) getParent()).addView(iv);
        return iv;
    }

    private void showFocusAt(int x, int y) {
        if (focusView == null) {
            focusView = createFocusView(getContext());
        }
        // The cast works when the parent is a RelativeLayout, which converts the LinearLayout
        // params when the marker is added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView
                .getLayoutParams();
        layoutParams.leftMargin = x - focusView.getMeasuredWidth() / 2;
        layoutParams.topMargin = y - focusView.getMeasuredHeight() / 2;
        focusView.setLayoutParams(layoutParams);
        focusView.setVisibility(VISIBLE);
        focusView.startAnimation(focusAnimation);
    }

    /**
     * Euclidean distance between the first two pointers; it is only called when at least two
     * pointers are down.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0), y = event.getY(0);
        float x2 = event.getX(1), y2 = event.getY(1);
        float distance = Math.abs(x - x2) * Math.abs(x - x2) + Math.abs(y - y2) * Math.abs(y -
                y2);
        return (float) Math.sqrt(distance);
    }

    public void refreshPreview() {
        controller.refreshPreview();
    }

    public void setCallback(CameraManager.CaptureCallback callback) {
        // The callback is passed on only once the surface exists; a call made earlier is dropped.
        if (surfaceTexture != null){
            controller.setCallback(callback);
        }
    }


}
