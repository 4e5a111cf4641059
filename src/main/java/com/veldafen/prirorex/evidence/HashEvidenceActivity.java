/*
 * Lists remote hash evidence records of type "22" on a single-page pager with the tab bar hidden,
 * and turns the record button into a jump to HashUploadActivity. Clicks and menu selections do not
 * run directly. Each one builds an AspectJ JoinPoint from a static part prepared at class load and
 * hands a handler closure to LogAndDebounceAspect, which may call back into the static body
 * methods and from there into doOnClick or doOptionsItemSelected. Closing the screen goes to
 * HomeActivity while security verification has not passed. HashUploadActivity starts this screen
 * again when it finishes, so the two screens replace each other instead of stacking.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.base.BaseEvidenceActivity;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.evidence.presenter.SysConfigPresenter;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;
import org.aspectj.runtime.internal.Conversions;

public class HashEvidenceActivity extends BaseEvidenceActivity<SysConfigContract.SysConfigView, SysConfigContract.SysConfigPresenter>
    implements SysConfigContract.SysConfigView {

    @Inject
    public TransferRecordStore evidenceHelper;
    @Inject
    public EventBus presenterFactory;
    private boolean fragmentsReady = false;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Builds the page list that initViews later gives to the pager adapter, so onCreate must call
     * it first. remoteFragment and selectionListener come from BaseEvidenceActivity.
     */
    private void initFragments() {
        remoteFragment = RemoteEvidenceFragment.createWithType("22");
        remoteFragment.setSelectionListener(selectionListener);

        fragments.add(remoteFragment);
    }

    /**
     * Unlike ImageEvidenceActivity.launch, this sets no FLAG_ACTIVITY_NEW_TASK, so callers pass an
     * Activity context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HashEvidenceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The record button gets the hash upload label, and its clicks come back to onClick.
        addTaskTip = (TextView) findViewById(R.id.tv_record);
        addTaskTip.setText(getString(R.string.start_hash_upload));
        addTaskTip.setOnClickListener(this);
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);
        // There is only one page, so a tab bar would show a single entry; it is hidden instead.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecordButton() {
        super.showRecordButton();
        // Besides what the base class shows, this reveals the record button and retitles the
        // screen for hash upload.
        addTaskTip.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.hash_file_upload));
    }

    @Override
    public void finish() {
        // Unless security verification has passed, HomeActivity is started before this screen
        // closes. This also happens when doOnClick finishes the screen to open the upload screen.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            HomeActivity.start(this);
        }
        super.finish();
    }

    @Override
    @DebounceExempt(ids = R.id.tv_record)
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 HashEvidenceClickHandler 调用
        try {
            // The static part clickJoinPoint describes onClick, with this activity as both caller
            // and target and v as the only argument. The handler gets the same three values so its
            // closure can call _onClick_aroundBody0. Any throwable from the aspect goes on
            // unchanged through sneakyThrow.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new HashEvidenceClickHandler(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        // The base class handles its own views first; only tv_record is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_record) {
            // finish runs before the launch, and HashUploadActivity.finish later starts this
            // screen again.
            finish();
            HashUploadActivity.launch(this);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        // Injection runs once the layout is set and before the fragments and views are built.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        initFragments();
        initViews();
        // Runs after initViews because showConfig writes to tipText.
        presenter.saveConfig("desensitization", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 经由防抖切面执行，原来的处理在 doOptionsItemSelected，由 HashEvidenceOptionsHandler 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(menuJoinPoint, this, this, item);
            // The aspect returns an Object, and Conversions.booleanValue turns it back into the
            // boolean that doOptionsItemSelected produced.
            return Conversions.booleanValue(LogAndDebounceAspect.aspectOf().aroundOptionsItemSelected(new HashEvidenceOptionsHandler(new Object[]{this, item, joinPoint}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private boolean doOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_evidence_search) {
            // Search is limited to the same file type "22" that the remote page shows. The item is
            // still passed on to the base class below.
            SearchEvidenceActivity.startWithFileType(this, "22");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public SysConfigContract.SysConfigPresenter createPresenter() {
        return new SysConfigPresenter();
    }

    @Override
    public void showConfig(SysConfigResult.Config config) {
        // A missing config or an empty title hides the tip. For example, title "Notice" with URL
        // "" gives a visible tip with no new click listener.
        if (config == null || TextUtils.isEmpty(config.getTitle())) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(config.getTitle());
            if (!TextUtils.isEmpty(config.getUrl())) {
                tipText.setOnClickListener((view) -> PrirorexWebViewActivity.launch(this, config.getUrl()));
            }
        }
    }

    /**
     * Created once in the static block and reused for every click and menu join point of this
     * class.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart menuJoinPoint;

    static {
        Factory factory = new Factory("HashEvidenceActivity.java", HashEvidenceActivity.class);
        // Each static part records a method-execution join point with the method's name, declaring
        // class, parameter type and name, and return type.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.HashEvidenceActivity", "android.view.View", "v", "", "void"), 89);
        menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.HashEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 117);
    }

    /**
     * Click body that HashEvidenceClickHandler runs once the aspect lets the click
     * through: the body of onClick.
     */
    static final void _onClick_aroundBody0(HashEvidenceActivity activity, View v, JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    /**
     * Menu body that HashEvidenceOptionsHandler runs once the aspect lets the item
     * through: the body of onOptionsItemSelected.
     */
    static final boolean _onOptionsItemSelected_aroundBody2(HashEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        return activity.doOptionsItemSelected(item);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
