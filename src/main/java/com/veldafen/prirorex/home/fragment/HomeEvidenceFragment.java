/*
 * Hosts the home evidence screen: a two-page pager with stored (remote) evidence at index 0 and
 * not-stored (local) evidence at index 1, a switch between them, type and time filter popups, and
 * a badge counting active transfers. Every click goes through onClick, which wraps the call for
 * LogAndDebounceAspect, while the real handling lives in the static handleClick. Filter choices
 * and tab switches all end in applySearchFilter, which uses currentTab to pick the page and decide
 * how to read the value. The badge is refreshed from TransferRecordStore on resume, on visibility
 * change and on matching bus events.
 */
package com.veldafen.prirorex.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.TextEvent;
import com.veldafen.components.bus.event.UrlEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.FilterKeyValue;
import com.veldafen.prirorex.evidence.TransmissionRecordActivity;
import com.veldafen.prirorex.evidence.downloadrecord.LocalEvidenceFragment;
import com.veldafen.prirorex.evidence.downloadrecord.RemoteEvidenceFragment;
import com.veldafen.prirorex.home.contract.TypeFilterContract;
import com.veldafen.prirorex.home.presenter.EvidenceTypePresenter;
import com.veldafen.prirorex.home.view.EvidenceDatePopup;
import com.veldafen.prirorex.search.SearchEvidenceActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.DoubleFilterPopup;
import com.veldafen.ui.IconFontTextView;
import com.veldafen.ui.NoScrollViewPager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 首页 - 证据集合
 */
public class HomeEvidenceFragment extends BaseToolbarFragment<TypeFilterContract.TypeFilterView, TypeFilterContract.TypeFilterPresenter> implements TypeFilterContract.TypeFilterView, View.OnClickListener {
    /**
     * Static description of onClick, built once in the static block and reused for the join point
     * created on each click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    @Inject
    public EventBus eventBus;

    @Inject
    public TransferRecordStore evidenceStore;

    private LinearLayout categoryLayout;
    private TextView storageStateView;
    private TextView notStorageStateView;
    private TextView transmissionCountView;
    private NoScrollViewPager viewPager;

    private LinearLayout searchTypeLayout;
    private LinearLayout searchTimeLayout;
    private IconFontTextView searchTypeIcon;
    private IconFontTextView searchTimeIcon;
    private DoubleFilterPopup typePopup;
    private EvidenceDatePopup timePopup;

    /**
     * Pager pages in tab order, filled by initFragments before the adapter is set.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Local page type list, built lazily by buildTypeFilters.
     */
    private List<FilterKeyValue> typeFilters;
    /**
     * Remote page type list; it starts with fixed codes and is replaced by showTypeFilters.
     */
    private List<FilterKeyValue> searchTypeItems = new ArrayList<>();
    /**
     * 0 for the stored (remote) tab and 1 for the not-stored (local) tab; starts at 0.
     */
    private int currentTab;
    /**
     * Marks "all types" in the local list, and a time-only filter for the remote page in
     * applySearchFilter.
     */
    private final String defaultType = "-1";
    private LocalEvidenceFragment localFragment;
    private RemoteEvidenceFragment remoteFragment;

    static {
        initJoinPoints();
    }

    // 初始化 onClick 切面所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeEvidenceFragment.java", HomeEvidenceFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.home.fragment.HomeEvidenceFragment",
                        "android.view.View", "view", "", "void"), 262);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_evidence, null);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews(View contentView, @Nullable Bundle savedInstanceState) {
        // Injection must come first because eventBus and evidenceStore are used right after.
        // initFragments runs before initToolbar because the pager adapter reads the fragments
        // list, and initSearchTypes comes last to trigger the presenter request.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        eventBus.register(this);
        initFragments();
        initToolbar(contentView);
        initSearchTypes();
    }

    private void initFragments() {
        localFragment = LocalEvidenceFragment.newInstance();
        remoteFragment = RemoteEvidenceFragment.newInstance();
        fragments.add(remoteFragment);
        fragments.add(localFragment);
    }

    private void initToolbar(View contentView) {
        categoryLayout = contentView.findViewById(R.id.layout_evidence_category);
        storageStateView = contentView.findViewById(R.id.tv_storage_state);
        notStorageStateView = contentView.findViewById(R.id.tv_not_storage_state);
        transmissionCountView = contentView.findViewById(R.id.mTransmissionCount);
        contentView.findViewById(R.id.mIvSearch).setOnClickListener(this);
        contentView.findViewById(R.id.mTvTransmission).setOnClickListener(this);
        viewPager = contentView.findViewById(R.id.mViewPager);
        searchTypeLayout = contentView.findViewById(R.id.layout_search_type);
        searchTimeLayout = contentView.findViewById(R.id.layout_search_time);
        searchTypeIcon = contentView.findViewById(R.id.ifv_search_type);
        searchTimeIcon = contentView.findViewById(R.id.ifv_search_date);
        searchTypeLayout.setOnClickListener(this);
        searchTimeLayout.setOnClickListener(this);
        storageStateView.setOnClickListener(this);
        notStorageStateView.setOnClickListener(this);

        // The limit exceeds the two pages, so both pages stay alive when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new EvidencePagerAdapter(getChildFragmentManager()));

        typePopup = new DoubleFilterPopup(getContext(), new DoubleFilterPopup.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(String value) {
                // Type selection passes a 0 to 0 time range; applySearchFilter then reads the
                // value according to the current tab.
                applySearchFilter(value, 0, 0);
            }

            @Override
            public void onDismiss() {
                //dismiss后icon折叠
                searchTypeIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_77));
                searchTypeIcon.setText(R.string.icon_down_arrow);
            }
        });

        timePopup = new EvidenceDatePopup(getContext(), new EvidenceDatePopup.DateSelectListener() {
            @Override
            public void onDateRangeSelected(long startTime, String startTimeStr, long endTime, String endTimeStr) {
                // Date selection passes defaultType so that, on the remote tab, the range goes to
                // setTimeRange.
                applySearchFilter(defaultType, startTime, endTime);
            }

            @Override
            public void onDismiss() {
                //dismiss后icon折叠
                searchTimeIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_77));
                searchTimeIcon.setText(R.string.icon_down_arrow);
            }
        });
    }

    private void applySearchFilter(String value, long startTime, long endTime) {
        // Tab 0 (stored) drives the remote page: "-1" means a time filter, and any other value reloads by
        // type. Tab 1 (not stored) drives the local page: a non-empty value sets the type, an empty one sets
        // the date range, and the time bar is hidden.
        if (currentTab == 0) {
            searchTypeLayout.setVisibility(View.VISIBLE);
            searchTimeLayout.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0, false);
            // e.g. the remote "all" entry's code is "" or the joined codes, never "-1", so
            // choosing it reloads by type.
            if (value.equals(defaultType)) {
                remoteFragment.setTimeRange(startTime, endTime);
            } else {
                remoteFragment.reloadWithType(value);
            }
        } else {
            searchTypeLayout.setVisibility(View.VISIBLE);
            searchTimeLayout.setVisibility(View.GONE);
            viewPager.setCurrentItem(1, false);
            // e.g. on tab 1 the local "all" entry passes "-1", which is non-empty, so it goes to
            // setFileTypeFromText.
            if (!TextUtils.isEmpty(value)) {
                localFragment.setFileTypeFromText(value);
            } else {
                localFragment.setDateRange(startTime, endTime);
            }
        }
    }

    private void initSearchTypes() {
        // Remote (stored) page type codes. The "all" entry has an empty code and starts selected.
        FilterKeyValue allType = new FilterKeyValue("", getString(R.string.type_of_all), true);
        // These entries are a fallback; showTypeFilters replaces them once the presenter returns a
        // non-empty list.
        searchTypeItems.add(allType);
        FilterKeyValue liveRecordType = new FilterKeyValue("02", getString(R.string.type_of_live_recording));
        searchTypeItems.add(liveRecordType);
        FilterKeyValue videoType = new FilterKeyValue("06", getString(R.string.type_of_mobie_video));
        searchTypeItems.add(videoType);
        FilterKeyValue webType = new FilterKeyValue("07", getString(R.string.type_of_web));
        searchTypeItems.add(webType);
        FilterKeyValue screenShotType = new FilterKeyValue("08", getString(R.string.type_of_screen_shot));
        searchTypeItems.add(screenShotType);
        FilterKeyValue photoType = new FilterKeyValue("09", getString(R.string.type_of_mobie_photo));
        searchTypeItems.add(photoType);
        FilterKeyValue fileType = new FilterKeyValue("11", getString(R.string.type_of_file_upload));
        searchTypeItems.add(fileType);
        presenter.loadTypeFilters();
    }

    // 点击事件经切面处理后再执行 handleClick
    @Override
    public void onClick(View v) {
        try {
            // Each click builds a join point from the static part, with this fragment as both this
            // and target and the view as the argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // handleClick runs only if the aspect proceeds with this closure, which calls it with
            // the three values packed in args.
            aspect.aroundClick(new HomeEvidenceClickAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any throwable, checked or not, is rethrown as is through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static and taking the fragment explicitly so the closure can call it; the join point is not
     * used here.
     */
    static final void handleClick(HomeEvidenceFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.mIvSearch) {
            SearchEvidenceActivity.start(v.getContext(), true);
        } else if (id == R.id.mTvTransmission) {
            TransmissionRecordActivity.start(fragment.getContext());
        } else if (id == R.id.layout_search_type) { //搜索类型点击
            //设置选中icon三角形颜色
            fragment.searchTypeIcon.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorAccent));
            fragment.searchTypeIcon.setText(R.string.icon_up_arrow);
            //非选中icon三角形颜色
            fragment.searchTimeIcon.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.gray_77));
            fragment.searchTimeIcon.setText(R.string.icon_down_arrow);
            //筛选数据源
            List<FilterKeyValue> items = fragment.currentTab == 0 ? fragment.searchTypeItems : fragment.buildTypeFilters();
            fragment.typePopup.setItems(items);
            fragment.typePopup.show(fragment.searchTypeLayout);
        } else if (id == R.id.layout_search_time) { //搜索时间点击
            //设置选中icon三角形颜色
            fragment.searchTimeIcon.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorAccent));
            fragment.searchTimeIcon.setText(R.string.icon_up_arrow);
            //非选中icon三角形颜色
            fragment.searchTypeIcon.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.gray_77));
            fragment.searchTypeIcon.setText(R.string.icon_down_arrow);
            // The calendar is enabled only on the local tab.
            fragment.timePopup.setCalendarEnabled(fragment.currentTab == 1);
            fragment.timePopup.show(fragment.searchTimeLayout);
        } else if (id == R.id.tv_storage_state || id == R.id.tv_not_storage_state) {
            int position = id == R.id.tv_storage_state ? 0 : 1;
            // Tapping the tab that is already active does nothing, so its filters are not reset.
            if (fragment.currentTab == position) {
                return;
            }
            fragment.currentTab = position;

            // The active tab gets common-color text and the white rounded background; the other
            // gets white text and no background.
            fragment.storageStateView.setTextColor(ContextCompat.getColor(fragment.getContext(),
                    id == R.id.tv_storage_state ? R.color.text_common : R.color.white));
            fragment.notStorageStateView.setTextColor(ContextCompat.getColor(fragment.getContext(),
                    id == R.id.tv_storage_state ? R.color.white : R.color.text_common));

            if (id == R.id.tv_storage_state) {
                fragment.storageStateView.setBackgroundResource(R.drawable.prirorex_switcher_with_round_corner_white);
                fragment.notStorageStateView.setBackground(null);
            } else {
                fragment.notStorageStateView.setBackgroundResource(R.drawable.prirorex_switcher_with_round_corner_white);
                fragment.storageStateView.setBackground(null);
            }
            // The calendar is refreshed, then the new tab's filter is reset; e.g. switching to tab
            // 1 calls applySearchFilter("", 0, 0), which hides the time bar, shows page 1 and
            // gives the local page a 0 to 0 date range.
            EvidenceDatePopup timePopup = fragment.timePopup;
            if (timePopup != null) {
                timePopup.refreshCalendar();
            }
            // Switching tabs resets the new page with a 0 to 0 range. "-1" makes the remote page
            // take it as a time range, and "" makes the local page take it as a date range.
            fragment.applySearchFilter(fragment.currentTab == 0 ? fragment.defaultType : "", 0, 0);
        }
    }

    private List<FilterKeyValue> buildTypeFilters() {
        // Built once and reused, and rebuilt only if null or empty; the "all" entry uses
        // defaultType and starts selected.
        if (typeFilters == null || typeFilters.isEmpty()) {
            typeFilters = new ArrayList<>();
            FilterKeyValue typeAll = new FilterKeyValue(defaultType, getString(R.string.type_of_all), true);
            typeFilters.add(typeAll);
            FilterKeyValue typeLive = new FilterKeyValue("2", getString(R.string.type_of_live_recording));
            typeFilters.add(typeLive);
            FilterKeyValue typeVideo = new FilterKeyValue("1", getString(R.string.type_of_mobie_video));
            typeFilters.add(typeVideo);
            FilterKeyValue typePicture = new FilterKeyValue("0", getString(R.string.type_of_mobie_photo));
            typeFilters.add(typePicture);
        }
        return typeFilters;
    }

    @Override
    public void showTypeFilters(List<FilterKeyValue> typeFilters) {
        // A null or empty result keeps the current list, such as the defaults from
        // initSearchTypes.
        if (typeFilters == null || typeFilters.isEmpty()) {
            return;
        }
        searchTypeItems.clear();

        FilterKeyValue allType = new FilterKeyValue();
        allType.setMessage(getString(R.string.type_of_all));

        // The "all" entry's code joins every filter code with commas, e.g. codes "02" and "06"
        // give "02,06" once the trailing comma is removed.
        StringBuffer codes = new StringBuffer();
        for (FilterKeyValue filter : typeFilters) {
            codes.append(filter.getCode()).append(",");
        }
        if (codes.length() > 1) {
            codes.deleteCharAt(codes.length() - 1);
        }
        allType.setCode(codes.toString());
        searchTypeItems.addAll(typeFilters);
        // The "all" entry goes first, ahead of the loaded filters.
        searchTypeItems.add(0, allType);
    }

    @Override
    public TypeFilterContract.TypeFilterPresenter createPresenter() {
        return new EvidenceTypePresenter();
    }

    private class EvidencePagerAdapter extends FragmentPagerAdapter {

        public EvidencePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Index 0 is the remote (stored) page and 1 the local page, matching currentTab.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews.
        eventBus.unregister(this);
    }


    @Subscribe
    public void onEvent(UrlEvent urlEvent) {
        // Events are ignored while the fragment is hidden; onResume and setUserVisibleHint catch
        // up later.
        if (!getUserVisibleHint()) {
            return;
        }

        if (TextUtils.isEmpty(urlEvent.url)) {
            return;
        }
        int downloadStatus = evidenceStore.getDownloadStatus(urlEvent.url);
        // Only download status 1 for the event's url refreshes the badge.
        if (downloadStatus == 1) {
            updateUnreadBadge(getUserVisibleHint());
        }
    }

    @Subscribe
    public void onEvent(TextEvent textEvent) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (TextUtils.isEmpty(textEvent.text)) {
            return;
        }
        int state = evidenceStore.getUploadStatus(textEvent.text);
        // Only upload status 2 for the event's text refreshes the badge.
        if (state == 2) {
            updateUnreadBadge(getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadBadge(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateUnreadBadge(isVisibleToUser);
    }

    /**
     * Lets callers refresh the badge; it does nothing while the fragment is hidden.
     */
    public void refreshUnreadCount() {
        updateUnreadBadge(getUserVisibleHint());
    }

    private void updateUnreadBadge(boolean isVisibleToUser) {
        // The null check covers calls made before initToolbar has found the views, since
        // setUserVisibleHint can come first; while hidden, the badge keeps its last value.
        if (isVisibleToUser && transmissionCountView != null) {
            long count = evidenceStore.countActiveTransfers();
            // Zero hides the badge and counts above 99 show "99", e.g. 150 gives "99" and 7 gives
            // "7".
            if (count == 0) {
                transmissionCountView.setVisibility(View.GONE);
            } else if (count > 99) {
                transmissionCountView.setVisibility(View.VISIBLE);
                transmissionCountView.setText("99");
            } else {
                transmissionCountView.setVisibility(View.VISIBLE);
                transmissionCountView.setText(String.valueOf(count));
            }
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape without being wrapped; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
