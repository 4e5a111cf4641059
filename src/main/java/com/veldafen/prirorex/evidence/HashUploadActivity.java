/*
 * Hosts two pages under a tab bar with dividers between the tabs: a hash input page, then a hash
 * file upload page. onCreate runs in this order: it sets the layout, builds the pager and tabs in
 * onPostSetContent, fills the adapter in initFragments, then relabels the tabs. The screen has no
 * presenter, and closing it always starts HashEvidenceActivity again.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.evidence.adapter.EvidenceFragmentPagerAdapter;
import com.veldafen.prirorex.evidence.downloadrecord.HashFileUploadFragment;
import com.veldafen.prirorex.evidence.downloadrecord.HashInputFragment;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

public class HashUploadActivity extends BaseActivity {

    /**
     * Shared between onPostSetContent, which attaches it to the pager, and initFragments, which
     * fills it.
     */
    private EvidenceFragmentPagerAdapter pagerAdapter;

    private void initFragments() {
        List<Fragment> data = new ArrayList<>();
        // Page order matters: index 0 gets the input label and index 1 the upload label in
        // onCreate.
        data.add(HashInputFragment.newInstance());
        data.add(HashFileUploadFragment.newInstance());
        pagerAdapter.setData(data);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, HashUploadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new EvidenceFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is the TabLayout's first child. Dividers go only between tabs, inset by 10
        // dp converted to pixels for the screen density.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        linearLayout.setDividerPadding(ScreenUtils.dp2px(this, 10.0F));
        // The adapter has not been given its pages yet, so the two labelled tabs are added by hand
        // below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hash_evidence_input));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hash_evidence_upload));

    }

    @Override
    public void finish() {
        // Always starts HashEvidenceActivity first. That screen finishes itself when it opens this
        // one, so the two screens swap rather than stack.
        HashEvidenceActivity.launch(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_evidence);
        onPostSetContent();
        // Must run after onPostSetContent, because pagerAdapter is only created there.
        initFragments();
        // Setting the pages rebuilds the tabs from the adapter, which has no titles, so the labels
        // are set again here.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        // Assumes the adapter produced at least two tabs. getTabAt returns null for a missing
        // index, and the setText call would then fail.
        tabLayout.getTabAt(0).setText(R.string.hash_evidence_input);
        tabLayout.getTabAt(1).setText(R.string.hash_evidence_upload);
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null because the screen has no presenter of its own.
        return null;
    }
}
