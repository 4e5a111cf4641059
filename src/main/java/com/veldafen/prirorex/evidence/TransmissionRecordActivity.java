/*
 * Two-tab page listing upload and download transfer records. onCreate first creates the upload and
 * download fragments. Then onPostSetContent binds the title views, puts both fragments into a
 * pager adapter, links the TabLayout to the ViewPager, labels the tabs, and selects the download
 * tab when is_download is true. Clicks pass through LogAndDebounceAspect's around advice to
 * handleClick. For back it finishes the activity; for clear it asks the fragment on the current
 * tab to show its clear dialog. setClearVisible lets other code show or hide the clear action.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.evidence.downloadrecord.DownloadRecordFragment;
import com.veldafen.prirorex.evidence.downloadrecord.UploadTransmissionRecordFragment;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 传输记录页面
 */
public class TransmissionRecordActivity extends BaseActivity {
    /**
     * Boolean extra: true opens the download tab (index 1); absent or false opens the upload tab
     * (index 0).
     */
    public static final String EXTRA_IS_DOWNLOAD = "is_download";

    private RelativeLayout titleLayout;
    private TextView categoryText;
    private TextView clearText;

    private UploadTransmissionRecordFragment uploadFragment;
    private DownloadRecordFragment downloadFragment;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EvidenceFragmentPagerAdapter pagerAdapter;
    /**
     * Index order matters: 0 is upload and 1 is download. The tab labels, the is_download
     * selection and handleClick's clear branch all rely on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Must run before onPostSetContent, which hands this list to the pager adapter. If the order
     * were swapped, the adapter would get an empty list.
     */
    private void initViews() {
        uploadFragment = new UploadTransmissionRecordFragment();
        downloadFragment = new DownloadRecordFragment();
        fragments.add(uploadFragment);
        fragments.add(downloadFragment);
    }


    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TransmissionRecordActivity.class));
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        titleLayout = findViewById(R.id.layout_title);
        categoryText = findViewById(R.id.tv_evidence_category);
        clearText = findViewById(R.id.tv_clear);
        // The activity is the listener for these views. Category clicks, when enabled, also reach
        // handleClick. handleClick forwards every click to the base onClick and acts itself only
        // on back and clear.
        clearText.setOnClickListener(this);
        if (EvidenceCategoryHelper.isCategorySwitchEnabled()) {
            findViewById(R.id.layout_evidence_category).setOnClickListener(this);
        } else {
            // With category switching off, the category area gets no listener and only its arrow
            // is hidden.
            findViewById(R.id.ifv_arrow).setVisibility(View.GONE);
        }
        View back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        categoryText.setText(R.string.evidence);

        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);
        //标签之间显示分隔线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        // A 10dp inset converted to pixels for the device's screen density keeps the dividers
        // short of the tab edges.
        linearLayout.setDividerPadding(ScreenUtils.dipToPxInt(this, 10.0F));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());
        // These labels assume the adapter has produced at least two tabs; getTabAt returns null
        // for an index it does not have.
        tabLayout.getTabAt(0).setText(getString(R.string.file_evidence_upload));
        tabLayout.getTabAt(1).setText(getString(R.string.menu_download));

        // Both branches set the page explicitly, so the starting tab depends only on the extra.
        if (getIntent().getBooleanExtra(EXTRA_IS_DOWNLOAD, false)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new TransmissionRecordClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Receives the activity, view and join point that onClick packs into args. The base onClick
     * runs first through super$onClick for every view, whatever its id.
     */
    static final void handleClick(TransmissionRecordActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            activity.finish();
        } else if (id == R.id.tv_clear) {
            // Clear acts on the visible tab. Page 0 asks the upload fragment to clear all records;
            // any other page goes to the download fragment's clear dialog.
            if (activity.viewPager.getCurrentItem() == 0) {
                activity.uploadFragment.showClearAllDialog();
            } else {
                activity.downloadFragment.showClearDialog();
            }
        }
    }

    private static void initPointcuts() {
        Factory factory = new Factory("TransmissionRecordActivity.java", TransmissionRecordActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.TransmissionRecordActivity", "android.view.View", "v", "", "void"), 119);
    }


    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        // Runs after clickJoinPoint's null initializer, since static initialization follows
        // textual order, so onClick gets a built static part.
        initPointcuts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmission_record);
        initViews();
        onPostSetContent();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden clear text takes no room in the title bar.
     */
    public void setClearVisible(boolean visible) {
        clearText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets a checked Throwable from the advice leave onClick as is, through an unchecked generic
     * cast, without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static handleClick cannot use super itself, so this instance method lets it reach the
     * base class onClick.
     */
    private void super$onClick(View p0) {
        super.onClick(p0);
    }
}
