/*
 * Video evidence screen built on BaseEvidenceActivity. A local tab (type 1) and a remote tab (type
 * "06") sit in the inherited pager, and the tip line shows the config that showConfig receives.
 * The record button opens video capture after battery and storage checks. Click and menu events go
 * through LogAndDebounceAspect's around advice to static handlers, which reach the base class
 * through the super$ methods. When VideoRecordActivity returns a recording, it becomes a
 * LocalEvidenceInfo, the local list refreshes, and an upload dialog is offered unless the recorder
 * reported an error.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.veldafen.ui.dialog.PromptDialog;

import me.ralledor.fury.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * <p>
 * 视频证据列表页面
 */
public class VideoEvidenceActivity extends BaseEvidenceActivity<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter> implements SysConfigContract.SysConfigView {
    /**
     * onActivityResult matches this request code to pick out results from VideoRecordActivity.
     */
    private static final int REQUEST_RECORD_VIDEO = 304;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. The product fits in int arithmetic before it is
     * widened to long.
     */
    private static final long LOW_STORAGE_THRESHOLD = 100 * 1024 * 1024;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Filled by the Dagger component in onCreate, so it is null before then.
     */
    @Inject
    public TransferRecordStore dataManager;

    @Override
    public void showRecordButton() {
        super.showRecordButton();
        addTaskTip.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.video_text));
    }

    private void initFragments() {
        // Both fragments share the base class's selectionListener. The remote list uses type "06",
        // the same code the search menu passes.
        localFragment = LocalEvidenceFragment.newInstanceOfType(1);
        localFragment.setSelectionListener(selectionListener);

        remoteFragment = RemoteEvidenceFragment.createWithType("06");
        remoteFragment.setSelectionListener(selectionListener);

        // Add order sets the tab indexes, 0 local and 1 remote. The tab labels, the is_remote
        // extra and onActivityResult's switch to tab 0 all depend on it.
        fragments.add(localFragment);
        fragments.add(remoteFragment);
    }


    @Override
    public void finish() {
        // Without security verification, the home screen is started before this activity finishes.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            HomeActivity.start(this);
        }
        super.finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoEvidenceActivity.class);
        // NEW_TASK allows callers to start this screen from a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 剩余存储不超过100MB时提示
     */
    private boolean showLowStorageDialog() {
        // Free space is compared with the threshold. 80 MB available shows the warning and returns
        // true; 200 MB returns false, so the caller shows the regular tip instead.
        long availableStorage = ScreenUtils.getAvailableStorage();
        if (availableStorage > LOW_STORAGE_THRESHOLD) {
            return false;
        }
        // The warning does not block recording: confirming it still opens the recorder with
        // REQUEST_RECORD_VIDEO.
        new PromptDialog(this, 1)
                .setMessage(String.format(getString(R.string.video_record_storage_low_tip), FileSizeUtils.formatSize(availableStorage)))
                .setMessageGravity(3)
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        VideoRecordActivity.startForResult(VideoEvidenceActivity.this, REQUEST_RECORD_VIDEO);
                    }
                })
                .show();
        return true;
    }

    private void showRecordTipDialog() {
        PromptDialog promptDialog = new PromptDialog(this, 1);
        // The free-space size and the "8%" battery floor are filled into the message.
        // handleRecordClick applies the same 8% floor.
        promptDialog.setMessage(getString(R.string.video_record_tip, FileSizeUtils.formatSize(ScreenUtils.getAvailableStorage()), "8%"))
                .setMessageGravity(3)
                .setPositiveListener(new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        VideoRecordActivity.startForResult(VideoEvidenceActivity.this, REQUEST_RECORD_VIDEO);
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        // Injection and initFragments come before onPostSetContent, which hands the fragments list
        // to the pager adapter.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        initFragments();
        onPostSetContent();
        EventTracker.onEvent("phone_video");
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        // The record button's clicks reach handleRecordClick through this activity's onClick.
        addTaskTip = findViewById(R.id.tv_record);
        addTaskTip.setText(getString(R.string.start_record_video));
        addTaskTip.setOnClickListener(this);
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);

        // Labels assume tabs exist for both pages once the adapter is set. getTabAt returns null
        // otherwise.
        tabLayout.getTabAt(0).setText(getString(R.string.local_file_title));
        tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));

        // is_remote, default false, opens the remote tab. Without it the pager stays on its
        // initial page.
        if (getIntent().getBooleanExtra("is_remote", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new VideoEvidenceMenuInvoker(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Opening search for type "06" does not consume the event: the base class result is still
     * returned for every item.
     */
    static final boolean handleOptionsItemSelected(VideoEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == R.id.menu_evidence_search) {
            SearchEvidenceActivity.startWithFileType(activity, "06");
        }
        return activity.super$onOptionsItemSelected(item);
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenter();
    }


    private static void initJoinPoints() {
        Factory factory = new Factory("VideoEvidenceActivity.java", VideoEvidenceActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.VideoEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 64);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.VideoEvidenceActivity", "android.view.View", "v", "", "void"), 129);
    }


    private static JoinPoint.StaticPart optionsItemJoinPoint = null;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_RECORD_VIDEO) {
            // The file path comes from the result Uri, and is_error counts as false when the
            // recorder leaves it unset.
            final String filePath = data.getData().getPath();
            final boolean isError = data.getBooleanExtra("is_error", false);

            LocalEvidenceInfo localEvidenceInfo = new LocalEvidenceInfo.Builder(this).build(filePath, 1);
            // A null build leaves the tab and list as they are and offers no upload.
            if (localEvidenceInfo != null) {
                // Switch to the local tab and reload it so the new file shows. The upload dialog
                // is skipped when the recording reported an error.
                viewPager.setCurrentItem(0);
                localFragment.refreshList();
                if (!isError) {
                    showUploadDialog(localEvidenceInfo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new VideoEvidenceClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The base onClick runs first for every view; only tv_record goes on to the checks.
     */
    static final void handleRecordClick(VideoEvidenceActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        if (v.getId() == R.id.tv_record) {
            // BATTERY_PROPERTY_CAPACITY needs API 21, so older devices skip the battery check and
            // go straight to storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
                int percentage = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // 电量低于8%时不允许录制
                if (percentage < 8) {
                    // Below 8%, e.g. 7, recording is refused: this dialog has no positive action
                    // and the method returns. At exactly 8% it continues.
                    new PromptDialog(activity, 1)
                            .setMessage(activity.getString(R.string.video_error_battery_low_with_start))
                            .setMessageGravity(3)
                            .show();
                    return;
                }
            }
            // Exactly one dialog appears: the low-storage warning when free space is at most the
            // threshold, otherwise the regular tip. Either one opens the recorder on confirm.
            if (!activity.showLowStorageDialog()) {
                activity.showRecordTipDialog();
            }
        }
    }

    @Override
    public void showConfig(SysConfigResult.Config config) {
        // A null config or an empty title hides the tip line.
        if (config == null || TextUtils.isEmpty(config.getTitle())) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(config.getTitle());
            // With no URL, no listener is set here. A listener left by an earlier call that had a
            // URL stays attached.
            if (!TextUtils.isEmpty(config.getUrl())) {
                tipText.setOnClickListener(v -> PrirorexWebViewActivity.launch(this, config.getUrl()));
            }
        }
    }

    /**
     * Passes a checked Throwable from the advice out of onClick or onOptionsItemSelected
     * unchanged, using an unchecked generic cast.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static handleOptionsItemSelected access to the base class's onOptionsItemSelected,
     * which a static method cannot call through super.
     */
    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    /**
     * Gives the static handleRecordClick access to the base class onClick.
     */
    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
