/*
 * Shows five category tiles (photo, video, audio, documents, all) and opens a file-browsing screen
 * for the tile that is tapped. A tap reaches onClick, which packs the fragment, the view and a
 * join point into a FileCategoryClickAction and hands it to LogAndDebounceAspect.aroundOnClick.
 * Running that closure ends in handleClick, which routes by view id. The tip text carries a
 * FileCategoryGuideSpan that reaches this fragment's presenter. Config results arrive in
 * showConfig, which opens their URL in the in-app web view. The static initializer must set the
 * join point's static part before any click arrives.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.utils.TipUtils;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.FileListActivity;
import com.veldafen.prirorex.evidence.FolderActivity;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FileCategoryFragment extends BaseToolbarFragment<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter> implements SysConfigContract.SysConfigView {

    /**
     * Set once by the static initializer and reused for every click, so it is never rebuilt per
     * tap.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Tile containers found in initViews, each registered with this fragment as its click
     * listener.
     */
    private LinearLayout photoLayout, videoLayout, audioLayout, docLayout, allLayout;

    static {
        initJoinPoints();
    }

    public static FileCategoryFragment newInstance() {
        FileCategoryFragment fragment = new FileCategoryFragment();
        // Attaching an empty Bundle means getArguments on this fragment returns a Bundle rather
        // than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // Builds the static join point handed to the click aspect for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("FileCategoryFragment.java", FileCategoryFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.FileCategoryFragment", "android.view.View",
                        "v", "", "void"), 80);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The null parent means the root tag's layout_ attributes are not resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_file_category, null);
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenter();
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        photoLayout = root.findViewById(R.id.layout_photo);
        videoLayout = root.findViewById(R.id.layout_video);
        audioLayout = root.findViewById(R.id.layout_audio);
        docLayout = root.findViewById(R.id.layout_doc);
        allLayout = root.findViewById(R.id.layout_all);
        TextView tipView = root.findViewById(R.id.tv_tip);
        // The span gets this fragment so a tap on the guide link can reach this fragment's
        // presenter.
        TipUtils.bindTip(getContext(), tipView, getString(R.string.file_category_tip), new FileCategoryGuideSpan(this));

        // All five tiles share one listener, so every tap enters onClick and, through the aspect,
        // handleClick.
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }

    @Override
    public void showConfig(SysConfigResult.Config result) {
        // A null config or one with an empty URL is ignored, and nothing opens.
        if (null != result && !TextUtils.isEmpty(result.getUrl())) {
            PrirorexWebViewActivity.launch(getContext(), result.getUrl());
        }
    }

    // Runs handleClick through the click aspect
    @Override
    public void onClick(View v) {
        try {
            // The join point records this fragment as both this and target, with the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // The order is fixed because FileCategoryClickAction reads index 0 as the fragment, 1
            // as the view and 2 as the join point.
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new FileCategoryClickAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything thrown by the aspect or by handleClick, checked or not, is rethrown as it
            // is, without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Maps the tapped view id to a destination. Photo, video and audio open FolderActivity with
     * types 1, 2 and 3. Documents open FileListActivity limited to document types. All opens
     * FileListActivity at the external storage directory's path. An id that matches none of these
     * does nothing.
     */
    static final void handleClick(FileCategoryFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.layout_photo) {
            FolderActivity.start(fragment.getContext(), 1);
        } else if (id == R.id.layout_video) {
            FolderActivity.start(fragment.getContext(), 2);
        } else if (id == R.id.layout_audio) {
            FolderActivity.start(fragment.getContext(), 3);
        } else if (id == R.id.layout_doc) {
            FileListActivity.startWithDocumentType(fragment.getContext(), true);
        } else if (id == R.id.layout_all) {
            FileListActivity.startWithPath(fragment.getContext(), Environment.getExternalStorageDirectory().getPath());
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw rethrow(...); the method
        // never returns normally.
        throw (T) thrown;
    }
}
