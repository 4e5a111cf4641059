/*
 * Shows local and remote screenshot evidence in two tabs and opens the quick entry panel for
 * taking a new capture. onCreate injects dependencies, registers on the event bus, builds a local
 * fragment for type 3 and a remote one for type "08", and then wires them into the pager from
 * BaseEvidenceActivity. The bus subscription refreshes the local tab on LocalEvidenceUpdateEvent
 * and is dropped in onDestroy. Clicks and menu selections go through LogAndDebounceAspect to
 * static handlers. Closing the page also opens HomeActivity unless the security verify flag is
 * set.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.LocalEvidenceUpdateEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.floatview.FloatWindowManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * <p>
 * 截图证据列表页面：本地截图（类型3）和已存证截图（"08"）。截图本身在悬浮快捷面板中完成
 */
public class ScreenshotEvidenceActivity extends BaseEvidenceActivity<BaseMVPView, BasePresenter<BaseMVPView>> {

    @Inject
    public TransferRecordStore mDaoHelper;
    /**
     * Used only by handleClick, to turn on the quick entry float.
     */
    @Inject
    public FloatWindowManager mFloatViewManager;
    @Inject
    public EventBus mBus;

    /**
     * Order matters: index 0 is the local tab and index 1 the remote tab, which the tab titles and
     * the is_remote extra rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * A context that is not an Activity has no task of its own, so the intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenshotEvidenceActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initFragments() {
        // localFragment and remoteFragment are fields inherited from the base class, and both
        // report selections to the same selectionListener.
        localFragment = LocalEvidenceFragment.newInstanceOfType(3);
        localFragment.setSelectionListener(selectionListener);
        remoteFragment = RemoteEvidenceFragment.createWithType("08");
        remoteFragment.setSelectionListener(selectionListener);
        fragments.add(localFragment);
        fragments.add(remoteFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        // Injection must come before register, because mBus is injected.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        mBus.register(this);
        initFragments();
        // Must follow initFragments, because onPostSetContent hands the fragments list to the
        // pager adapter.
        onPostSetContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in onCreate, so a closed page no longer receives bus events.
        mBus.unregister(this);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        addTaskTip = findViewById(R.id.tv_record);
        addTaskTip.setText("开始截图");
        addTaskTip.setOnClickListener(this);
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);

        // Assumes the tab layout has both tabs by this point; otherwise getTabAt returns null.
        tabLayout.getTabAt(0).setText(getString(R.string.local_file_title));
        tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));

        // start never sets is_remote, so this tab switch only happens for intents that add it
        // themselves.
        if (getIntent().getBooleanExtra("is_remote", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void showRecordButton() {
        // Besides the base behaviour, shows the start-capture button and restores the screenshot
        // title.
        super.showRecordButton();
        addTaskTip.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.type_of_screen_shot));
    }

    /**
     * ScreenShotView posts this after saving a capture, so the local tab lists it at once.
     */
    @Subscribe
    public void onEvent(LocalEvidenceUpdateEvent event) {
        // Only the local tab is reloaded, since only local captures raise this event.
        localFragment.refreshList();
    }

    @Override
    public void finish() {
        // Unless the security verify flag is set, leaving this page opens the home page, so the
        // user never lands on an empty task.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            HomeActivity.start(this);
        }
        super.finish();
    }

    /**
     * The page has no presenter and returns null; the fragments load their own data.
     */
    @Override
    public BasePresenter<BaseMVPView> createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        try {
            // Builds a join point and passes a closure to the aspect's around advice, which leads
            // to handleClick.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new ScreenshotEvidenceClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The record button opens the quick entry panel, whose screenshot button takes the capture.
     */
    static final void handleClick(ScreenshotEvidenceActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        if (v.getId() == R.id.tv_record) {
            // Turns on the quick entry float; this page takes no capture itself.
            activity.mFloatViewManager.setFloatEnabled(FloatWindowManager.TYPE_QUICK_ENTRY, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new ScreenshotEvidenceMenuInvoker(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean handleOptionsItemSelected(ScreenshotEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        // Search is opened for type "08", and the item still goes on to the base class, whose
        // result is returned.
        if (item.getItemId() == R.id.menu_evidence_search) {
            SearchEvidenceActivity.startWithFileType(activity, "08");
        }
        return activity.super$onOptionsItemSelected(item);
    }

    /**
     * Keep above the static block, or these null initializers would erase both join points.
     */
    private static JoinPoint.StaticPart optionsItemJoinPoint = null;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point parts that onOptionsItemSelected and onClick pass to the
     * aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ScreenshotEvidenceActivity.java", ScreenshotEvidenceActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 150);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity", "android.view.View", "v", "", "void"), 130);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast always throws, letting checked Throwables escape without a throws clause.
        throw (T) thrown;
    }

    /**
     * Let the static handlers call the superclass methods, which static code cannot reach through
     * super.
     */
    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
