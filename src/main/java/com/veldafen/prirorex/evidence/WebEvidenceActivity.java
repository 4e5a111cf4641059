/*
 * Shows web evidence in two tabs, the web task list and the remote evidence list of type "07", and
 * lets an authorized user add a web task by typing a URL or by scanning. On creation it builds
 * both fragments, binds them to the pager and calls presenter.fetchTask with "web". A scan result
 * that passes UrlUtils.isValidUrl is handed to presenter.cancelTask. The view callbacks work as
 * follows: showTask posts a task on the EventBus, and showTaskConfig fills the tip text. Clicks
 * and menu items pass through LogAndDebounceAspect before reaching doOnClick and
 * doOptionsItemSelected.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.storage.TransferRecordStore;
import app.media.util.UrlUtils;
import app.media.util.UserAccountUtil;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.WebTaskEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.contract.WebTaskContract;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.WebTaskFragment;
import com.veldafen.prirorex.evidence.presenter.EvidencePresenterImpl;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.prirorex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;
import org.aspectj.runtime.internal.Conversions;

public class WebEvidenceActivity extends BaseEvidenceActivity<WebTaskContract.WebTaskView, WebTaskContract.WebTaskPresenter>
        implements WebTaskContract.WebTaskView {

    /**
     * Request code for the scan screen, matched in onActivityResult.
     */
    private static final int REQUEST_SCAN_CODE = 1000;

    @Inject
    public TransferRecordStore evidenceStore;
    @Inject
    public EventBus eventBus;

    /**
     * Set by the tapped button and read by startTaskInput: true opens the scanner, false opens
     * WebTaskExtractActivity.
     */
    private boolean isScanMode = false;
    /**
     * 存储目录标志，交给两个列表页
     */
    private int fileDirFlag;
    /**
     * Index 0 holds the web task fragment and index 1 the remote one, matching the tab titles set
     * in onPostSetContent.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void showRecordButton() {
        // Besides the base behaviour, shows the add-task row and sets the new-webpage title.
        super.showRecordButton();
        addTaskLayout.setVisibility(View.VISIBLE);
        setTitleText(R.string.new_webpage);
    }

    @Override
    public void finish() {
        // Without security verification, HomeActivity is started before this screen closes.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            HomeActivity.start(this);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        // initFragments has to come before onPostSetContent, which hands the list to the pager
        // adapter.
        initFragments();
        onPostSetContent();

        presenter.fetchTask("web");
    }

    private void initFragments() {
        // Both fragments share selectionListener and fileDirFlag. The remote list is created for
        // type "07", the same type the search menu opens.
        webTaskFragment = WebTaskFragment.newInstance();
        webTaskFragment.setFileDirFlag(fileDirFlag);
        webTaskFragment.setSelectionListener(selectionListener);
        remoteFragment = RemoteEvidenceFragment.createWithType("07");
        remoteFragment.setFileDirFlag(fileDirFlag);
        remoteFragment.setSelectionListener(selectionListener);
        fragments.add(webTaskFragment);
        fragments.add(remoteFragment);
    }

    @Override
    public EvidencePresenterImpl createPresenter() {
        return new EvidencePresenterImpl();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        // Hides the record entry, shows the add-web-task row and routes its two buttons to
        // onClick.
        findViewById(R.id.tv_record).setVisibility(View.GONE);
        findViewById(R.id.layout_add_webtask).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_input_url).setOnClickListener(this);
        findViewById(R.id.tv_scan_code).setOnClickListener(this);

        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The tab indices follow the fragment order built in initFragments.
        tabLayout.getTabAt(0).setText(getString(R.string.web_task_file_title));
        tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 经由防抖切面执行，原来的处理在 doOptionsItemSelected，由 WebEvidenceOptionsHandler 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(menuJoinPoint, this, this, item);
            // The around advice returns an Object, which Conversions.booleanValue turns back into
            // the boolean result. Exceptions are rethrown unchanged.
            return Conversions.booleanValue(LogAndDebounceAspect.aspectOf().aroundOptionsItemSelected(new WebEvidenceOptionsHandler(new Object[]{this, item, joinPoint}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private boolean doOptionsItemSelected(MenuItem item) {
        // The search item opens evidence search for type "07"; every item, including that one,
        // still returns the base result.
        if (item.getItemId() == R.id.menu_evidence_search) {
            //打开证据搜索页面
            SearchEvidenceActivity.startWithFileType(this, "07");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 WebEvidenceClickHandler 调用
        try {
            // Same debounce path as the menu: doOnClick runs from _onClick_aroundBody0 when the
            // aspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new WebEvidenceClickHandler(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View view) {
        super.onClick(view);
        // Both buttons store the chosen mode first. Users who are not authorized then get
        // AuthTipDialogActivity instead of task input.
        if (view.getId() == R.id.tv_input_url) {
            isScanMode = false;
            if (UserAccountUtil.isAuthorized(getContext())) {
                startTaskInput();
            } else {
                AuthTipDialogActivity.start(this);
            }
        } else if (view.getId() == R.id.tv_scan_code) {
            isScanMode = true;
            if (UserAccountUtil.isAuthorized(getContext())) {
                startTaskInput();
            } else {
                AuthTipDialogActivity.start(this);
            }
        }
    }

    private void startTaskInput() {
        if (isScanMode) {
            // Without camera permission nothing opens here; the scanner then opens only from
            // onCameraPermissionResult when it reports a grant.
            if (checkCameraPermission()) {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
            }
        } else {
            WebTaskExtractActivity.start(this);
        }
    }

    @Override
    protected void onCameraPermissionResult(boolean granted) {
        // A grant always opens the scanner, whatever isScanMode holds. A denial calls
        // showPermissionDialogAndFinish with false.
        if (!granted) {
            showPermissionDialogAndFinish(R.string.camera_premission_request_message, false);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_SCAN_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used. For a scan, the "result" extra must be non-empty and pass
        // UrlUtils.isValidUrl to reach presenter.cancelTask with 0; otherwise a toast names the
        // empty or invalid case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN_CODE) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                if (UrlUtils.isValidUrl(result)) {
                    presenter.cancelTask(result, 0);
                } else {
                    showToast(R.string.web_task_illegal_url_tip);
                }
            } else {
                showToast(R.string.web_task_empty_url);
            }
        }
    }

    @Override
    public void showTask(WebTaskInfo data) {
        //通过EventBus发送该任务
        data.setStatus("2");
        data.setTime(System.currentTimeMillis());
        eventBus.post(new WebTaskEvent(data));
    }

    @Override
    public void showTaskConfig(SysConfigResult.Config config) {
        // A null config or an empty title hides the tip. A URL, when present, makes a tap open it
        // in PrirorexWebViewActivity. Without a URL the title shows with no listener set here.
        if (config == null || TextUtils.isEmpty(config.getTitle())) {
            tipText.setVisibility(View.GONE);
            return;
        }

        tipText.setVisibility(View.VISIBLE);
        tipText.setText(config.getTitle());
        if (!TextUtils.isEmpty(config.getUrl())) {
            tipText.setOnClickListener(view -> {
                PrirorexWebViewActivity.launch(this, config.getUrl());
            });
        }
    }

    public static void start(Context context) {
        // Plain start without a result; any Context works since no cast is made.
        Intent intent = new Intent(context, WebEvidenceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static descriptions built once in the static block and passed to every makeJP call in the
     * two wrappers.
     */
    private static JoinPoint.StaticPart menuJoinPoint;
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("WebEvidenceActivity.java", WebEvidenceActivity.class);
        menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.WebEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 120);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.WebEvidenceActivity", "android.view.View", "view", "", "void"), 129);
    }

    /**
     * Click body that WebEvidenceClickHandler runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void _onClick_aroundBody0(WebEvidenceActivity activity, View v, JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    /**
     * Menu body that WebEvidenceOptionsHandler runs once the aspect lets the item
     * through: the body of onOptionsItemSelected.
     */
    static final boolean _onOptionsItemSelected_aroundBody2(WebEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        return activity.doOptionsItemSelected(item);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape unwrapped, whether checked or not.
        throw (T) thrown;
    }
}
