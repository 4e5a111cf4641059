/*
 * Hosts the evidence-check screen: a ViewPager whose adapter gets a single HashCheckFragment,
 * under a TabLayout that is linked to the pager but hidden. onCreate sets the layout, then
 * onPostSetContent builds the adapter and tab strip, then initPages supplies the page. That order
 * matters because initPages uses the adapter created in onPostSetContent. Checking itself is done
 * by the fragment.
 */
package com.veldafen.prirorex.hashcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.hashcheck.fragment.HashCheckFragment;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 核验取证
 */
public class CheckEvidenceActivity extends BaseActivity {
    /**
     * Created in onPostSetContent and filled in initPages; it is null until onPostSetContent has
     * run.
     */
    private EvidenceFragmentPagerAdapter pagerAdapter;

    /**
     * Hands the adapter its page list; only the hash-check page is added, so the pager shows one
     * page.
     */
    private void initPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(HashCheckFragment.newInstance());
        pagerAdapter.setData(list);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter here; the hosted fragment creates its own.
        return null;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckEvidenceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        tabLayout.setVisibility(View.GONE);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        //给ViewPager设置适配器
        pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The TabLayout's first child is the strip holding the tab views; dividers are drawn
        // between tabs, inset by 10 dp passed through ScreenUtils.dipToPxInt.
        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        layout.setDividerPadding(ScreenUtils.dipToPxInt(this, 10.0F));
        // 将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabsFromPagerAdapter(mViewPager.getAdapter());
        tabLayout.addTab(tabLayout.newTab().setText(R.string.file_check_title));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hash_check_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_evidence);
        onPostSetContent();
        initPages();
    }
}
