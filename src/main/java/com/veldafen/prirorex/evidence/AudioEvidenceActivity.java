package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 录音证据列表页面：本地录音（类型2）和已存证录音（"02"）
 */
public class AudioEvidenceActivity extends BaseEvidenceActivity<BaseMVPView, BasePresenter<BaseMVPView>> {
    private static final int REQUEST_RECORD_AUDIO = 305;
    /**
     * Same keys as the result AudioRecordActivity sends back.
     */
    private static final String EXTRA_LOCAL_DATA = "local_data";
    private static final String EXTRA_IS_ERROR = "is_error";

    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(newIntent(context));
    }

    /**
     * 录音结束后回到列表，带上新录的证据；出错时不提示上传
     */
    public static void start(Context context, LocalEvidenceInfo info, boolean isError) {
        Intent intent = newIntent(context);
        intent.putExtra(EXTRA_LOCAL_DATA, info);
        intent.putExtra(EXTRA_IS_ERROR, isError);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP brings back a list already in the task and closes the recorder above it. NEW_TASK
     * lets the float window and notifications start it from a non-Activity context.
     */
    private static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AudioEvidenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void initFragments() {
        // Tab 0 is the local list and tab 1 the remote list, as in the other evidence screens.
        localFragment = LocalEvidenceFragment.newInstanceOfType(2);
        localFragment.setSelectionListener(selectionListener);
        remoteFragment = RemoteEvidenceFragment.createWithType("02");
        remoteFragment.setSelectionListener(selectionListener);
        fragments.add(localFragment);
        fragments.add(remoteFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        initFragments();
        onPostSetContent();
        showRecordResult(getIntent());
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        addTaskTip = findViewById(R.id.tv_record);
        addTaskTip.setText("开始录音");
        addTaskTip.setOnClickListener(this);
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.getTabAt(0).setText(getString(R.string.local_file_title));
        tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));

        if (getIntent().getBooleanExtra("is_remote", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void showRecordButton() {
        super.showRecordButton();
        addTaskTip.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.type_of_live_recording));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showRecordResult(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD_AUDIO && resultCode == RESULT_OK) {
            showRecordResult(data);
        }
    }

    /**
     * The new recording is already saved by AudioRecordActivity; the local tab is reloaded and,
     * unless recording ended with an error, the upload prompt is shown.
     */
    private void showRecordResult(Intent data) {
        if (data == null) {
            return;
        }
        LocalEvidenceInfo info = data.getParcelableExtra(EXTRA_LOCAL_DATA);
        if (info != null) {
            viewPager.setCurrentItem(0);
            localFragment.refreshList();
            if (!data.getBooleanExtra(EXTRA_IS_ERROR, false)) {
                showUploadDialog(info);
            }
        }
    }

    @Override
    public void finish() {
        // Opened from the float window or a notification, this screen may have no home screen
        // below it.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            HomeActivity.start(this);
        }
        super.finish();
    }

    @Override
    public BasePresenter<BaseMVPView> createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new AudioEvidenceClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void _onClick_aroundBody0(AudioEvidenceActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        if (v.getId() == R.id.tv_record) {
            AudioRecordActivity.start(activity, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new AudioEvidenceOptionsHandler(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean _onOptionsItemSelected_aroundBody2(AudioEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == R.id.menu_evidence_search) {
            SearchEvidenceActivity.startWithFileType(activity, "02");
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

    private static void initJoinPoints() {
        Factory factory = new Factory("AudioEvidenceActivity.java", AudioEvidenceActivity.class);
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.AudioEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 180);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.AudioEvidenceActivity", "android.view.View", "v", "", "void"), 160);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
