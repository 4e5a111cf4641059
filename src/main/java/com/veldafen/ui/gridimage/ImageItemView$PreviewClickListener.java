/*
 * Handles a click on a grid item by routing it through LogAndDebounceAspect before opening the
 * file preview. onClick builds a join point and wraps the listener, view and join point in a
 * PreviewJoinPointClosure, then hands the closure to the aspect's aroundOnClick. The preview opens
 * only when that closure runs, which calls openPreview. openPreview starts PreviewActivity with a
 * LocalEvidenceInfo made from the stored path.
 */
package com.veldafen.ui.gridimage;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.PreviewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

class ImageItemView$PreviewClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance.
     */
    private static JoinPoint.StaticPart joinPointFactory = null;
    final ImageItemView imageItemView;
    final String filePath;

    ImageItemView$PreviewClickListener(ImageItemView imageItemView, String filePath) {
        this.imageItemView = imageItemView;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointFactory, this, this, v);
            // The state array order (listener, view, join point) is what
            // PreviewJoinPointClosure.run casts back.
            LogAndDebounceAspect.getInstance().aroundOnClick((new PreviewJoinPointClosure(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the aspect, checked ones included, are rethrown unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The file name is set to File.getPath(), so it holds the whole path rather than the last
     * segment.
     */
    static final void openPreview(ImageItemView$PreviewClickListener listener, View v, JoinPoint thisJoinPoint) {
        LocalEvidenceInfo info = new LocalEvidenceInfo();
        info.setFilePath(listener.filePath);
        File previewFile = new File(listener.filePath);
        info.setFileName(previewFile.getPath());
        PreviewActivity.startFromLocal(listener.imageItemView.getContext(), info);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ImageItemView.java", ImageItemView$PreviewClickListener.class);
        joinPointFactory = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.ui.gridimage.ImageItemView$1", "android.view.View", "v", "", "void"), 108);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }
}
