/*
 * Builds a two-page pager: FileCategoryFragment to choose files for upload, and
 * RemoteEvidenceFragment for file type "11". onCreate creates the pages, and onPostSetContent
 * wires the adapter, tab dividers and tab titles, opening on the second tab when is_remote is set.
 * The menu's search entry opens SearchEvidenceActivity for the same type. Menu events go to
 * LogAndDebounceAspect with a closure over handleOptionsItemSelected's arguments.
 */
package com.veldafen.prirorex.evidence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.evidence.downloadrecord.FileCategoryFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 文件上传取证页面：选择文件分类上传，以及已存证文件（"11"）
 */
public class FileEvidenceActivity extends BaseActivity {

    private ViewPager viewPager;
    private EvidenceFragmentPagerAdapter pagerAdapter;
    /**
     * The order here sets the tab indices, which getTabAt(0), getTabAt(1) and setCurrentItem(1)
     * rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, FileEvidenceActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_evidence);
        // Tab 0 picks files to upload, tab 1 lists the uploaded ones.
        fragments.add(FileCategoryFragment.newInstance());
        fragments.add(RemoteEvidenceFragment.createWithType("11"));
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());
        // The pages are set before the tabs are linked, so the tab labels below stay.
        pagerAdapter.setData(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The first child of TabLayout is the strip holding the tab views. Dividers go between the
        // tabs, with 10dp padding converted to pixels.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        linearLayout.setDividerPadding(ScreenUtils.dipToPxInt(this, 10.0F));
        // setupWithViewPager creates the tabs from the adapter, so the texts are set after it.
        // Both getTabAt calls assume the two pages above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(getString(R.string.file_evidence_upload));
        tabLayout.getTabAt(1).setText(getString(R.string.remote_file_title));

        // start() never sets is_remote, so only intents built without it open on the
        // uploaded-files tab.
        if (getIntent().getBooleanExtra("is_remote", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_evidence, menu);
        // The menu keeps all of its entries; only search is handled here.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemJoinPoint, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(new FileEvidenceMenuInvoker(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Search covers the uploaded files, the same type as the remote tab.
     */
    static final boolean handleOptionsItemSelected(FileEvidenceActivity activity, MenuItem item, JoinPoint joinPoint) {
        if (item.getItemId() == R.id.menu_evidence_search) {
            // Uses the same type "11" as the remote tab, so search covers the uploaded files.
            SearchEvidenceActivity.startWithFileType(activity, "11");
        }
        // Always returns the base class's result, search included.
        return activity.super$onOptionsItemSelected(item);
    }

    /**
     * Keep above the static block, or this null initializer would erase the join point.
     */
    private static JoinPoint.StaticPart optionsItemJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FileEvidenceActivity.java", FileEvidenceActivity.class);
        // Describes onOptionsItemSelected(MenuItem) returning boolean, which makeJP uses on each
        // call.
        optionsItemJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.FileEvidenceActivity", "android.view.MenuItem", "item", "", "boolean"), 95);
    }

    /**
     * Rethrows any Throwable without declaring it; the return type only serves the throw at the
     * call site.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean super$onOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }
}
