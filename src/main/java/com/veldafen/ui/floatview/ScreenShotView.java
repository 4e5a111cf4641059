/*
 * Screenshot preview overlay. showScreenShot checks that the file exists, fills in its name and
 * image, builds a LocalEvidenceInfo and posts it on the event bus, then slides the panel up from
 * the bottom. A tap on the background, save-later or save-now slides the panel back out, and
 * save-now also passes the evidence to UploadManager. The dismiss listener runs when the slide-out
 * ends, or at once if the file is missing. Clicks go through LogAndDebounceAspect before reaching
 * handleClick, as in QuickEntryView.
 */
package com.veldafen.ui.floatview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;
import app.preferences.AppPreferences;

import app.lib.common.image.ImageLoader;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.LocalEvidenceUpdateEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.UploadManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import me.ralledor.fury.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * 截屏预览
 */
public class ScreenShotView extends FrameLayout implements View.OnClickListener {

    /**
     * The background is hidden until the slide-in ends and hidden again as the slide-out starts,
     * so it only takes taps while the panel is fully shown.
     */
    private View bgView;

    /**
     * 底部滑入/滑出的截屏面板
     */
    private LinearLayout slideContainer;
    private ImageView shotImage;
    private TextView fileNameText;
    private LinearLayout saveLaterLayout;
    private TextView saveNowText;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private DismissListener dismissListener;

    /**
     * Set by saveEvidence for the current image; if the builder returned null, save-now uploads
     * nothing.
     */
    private LocalEvidenceInfo evidenceInfo;

    /**
     * 保存事件：发送LocalEvidenceUpdateEvent消息
     */
    @Inject
    public EventBus bus;

    @Inject
    public AppPreferences preference;

    @Inject
    public TransferRecordStore daoHelper;

    public ScreenShotView(@NonNull Context context) {
        super(context);
        // The injected fields are filled here, so bus is ready before showScreenShot posts to it.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        initViews(context);
    }

    /**
     * slide-in from bottom
     */
    private void slideIn() {

        // Clearing first stops any animation still running, so the new one starts from its
        // beginning.
        slideContainer.clearAnimation();
        slideContainer.startAnimation(slideInAnimation);
    }

    /**
     * 点击事件，经切面处理后执行 handleClick
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // Same closure pattern as QuickEntryView: handleClick runs through
            // ScreenShotClickTask.run only when the aspect's advice proceeds.
            aspect.aroundOnClick(new ScreenShotClickTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Must stay above the static block, because initializers run in text order.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * 类加载时初始化切点
     */
    static {
        initJoinPoint();
    }

    /**
     * onClick 执行切点的静态信息
     */
    private static void initJoinPoint() {
        Factory factory = new Factory("ScreenShotView.java", ScreenShotView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.ui.floatview.ScreenShotView", "android.view.View", "v", "", "void"), 164);
    }

    /**
     * 具体点击功能处理
     */
    static final void handleClick(ScreenShotView thisObj, View v, JoinPoint jp) {

        // Only save-now has extra work; every click that reaches here, including background and
        // save-later, ends in slideOut and then dismissal.
        switch (v.getId()) {
            case R.id.tv_save_now:
                if (thisObj.evidenceInfo != null) {
                    // Uploads the info that was built when the image was shown.
                    UploadManager.getInstance().addLocalEvidence(thisObj.evidenceInfo);
                }
                break;
        }
        thisObj.slideOut();
    }

    /**
     * slide-out to bottom
     */
    private void slideOut() {
        slideContainer.clearAnimation();
        slideContainer.startAnimation(slideOutAnimation);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 显示截屏预览，文件不存在时直接关闭
     */
    public void showScreenShot(String path) {

        // For a missing file nothing is shown, and the listener fires at once with no animation.
        if (FileUtils.isFileExists(path)) {
            File file = new File(path);
            fileNameText.setText(file.getName());
            ImageLoader.with(getContext()).load(path).into(shotImage);

            saveEvidence(path);
            slideIn();
        } else if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void saveEvidence(String path) {
        // The record is built from the path and the constant 3 as given; a null result skips the
        // event.
        evidenceInfo = new LocalEvidenceInfo.Builder(getContext()).build(path, 3);
        if (evidenceInfo != null) {
            bus.post(new LocalEvidenceUpdateEvent(evidenceInfo));
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_screenshot, this);

        bgView = findViewById(R.id.mViewBg);
        slideContainer = (LinearLayout) findViewById(R.id.layout_shot);
        shotImage = (ImageView) findViewById(R.id.iv_shot_image);
        fileNameText = (TextView) findViewById(R.id.tv_shot_file_name);
        saveLaterLayout = (LinearLayout) findViewById(R.id.layout_save_later);
        saveNowText = (TextView) findViewById(R.id.tv_save_now);

        // The background starts hidden and is shown by the slide-in animation's end handler.
        bgView.setVisibility(View.GONE);
        bgView.setOnClickListener(this);
        saveLaterLayout.setOnClickListener(this);
        saveNowText.setOnClickListener(this);

        // The animation resources are cast to TranslateAnimation, so each must have a translate
        // element at its root.
        slideInAnimation = (TranslateAnimation)
                AnimationUtils.loadAnimation(context, R.anim.translate_slide_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideOutAnimation = (TranslateAnimation)
                AnimationUtils.loadAnimation(context, R.anim.translate_slide_out);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener removes this view from the window, so dismissal waits until the
                // slide has finished.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Rethrows any Throwable, checked or not, through an unchecked cast; it never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface DismissListener {

        void onDismiss();
    }
}
