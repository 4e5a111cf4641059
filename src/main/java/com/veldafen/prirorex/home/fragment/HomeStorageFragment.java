/*
 * Builds the home screen for starting evidence capture: a banner carousel, a set of capture
 * entries and a grid of special functions. initViews sizes the banner area, wires the click
 * listeners and shows a placeholder banner. onStart asks the presenter for banners, and
 * showBanners replaces the placeholder with decoded images and starts timed paging.
 * bannerDisposable is the one auto-scroll subscription shared by autoScroll, onTouch, onPause and
 * onDestroyView, while bannerResults is shared by showBanners and onPageClick. Clicks pass through
 * LogAndDebounceAspect before handleClick opens an activity or asks the presenter for a config,
 * and showSysConfig opens that config's URL.
 */
package com.veldafen.prirorex.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.Base64Utils;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.base.BaseToolbarFragment;
import com.veldafen.prirorex.data.BannerList;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.AudioEvidenceActivity;
import com.veldafen.prirorex.evidence.FileEvidenceActivity;
import com.veldafen.prirorex.evidence.HashEvidenceActivity;
import com.veldafen.prirorex.evidence.ImageEvidenceActivity;
import com.veldafen.prirorex.evidence.ScreenshotEvidenceActivity;
import com.veldafen.prirorex.evidence.VideoEvidenceActivity;
import com.veldafen.prirorex.evidence.WebEvidenceActivity;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.hashcheck.CheckEvidenceActivity;
import com.veldafen.prirorex.home.contract.BannerContract;
import com.veldafen.prirorex.home.presenter.HomeConfigPresenter;
import com.veldafen.prirorex.home.view.HomeItemView;
import com.veldafen.prirorex.person.PurchasePackageActivity;
import com.veldafen.prirorex.verifyevidencebag.VerifyEvidenceBagActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.CircleIndicator;
import com.veldafen.ui.PagerHorizontalScrollView;

import io.reactivex.Flowable;

import me.ralledor.fury.utils.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 云存证首页.
 */
public class HomeStorageFragment extends BaseToolbarFragment<BannerContract.BannerView, BannerContract.BannerPresenter> implements BannerContract.BannerView, PagerHorizontalScrollView.OnPageClickListener, View.OnTouchListener {

    /**
     * Children are added in bannerResults order. onPageClick relies on a page position matching
     * that order.
     */
    private LinearLayout bannerContainer;
    private PagerHorizontalScrollView bannerScrollView;
    /**
     * Banner image size, set once in initViews and applied to every banner ImageView, default or
     * loaded.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;
    /**
     * Set only by showBanners. onPageClick reads it and does nothing while it is null or empty.
     */
    private List<BannerList.BannerResult> bannerResults;

    /**
     * 自动滚动时间间隔.
     */
    private long autoSchedule = 3000;

    /**
     * 是否向前翻页.
     */
    private boolean mIsNext = true;

    /**
     * Current auto-scroll subscription, null until the first autoScroll call. autoScroll replaces
     * it, onTouch and onPause dispose it, and onDestroyView disposes and clears it.
     */
    private io.reactivex.disposables.Disposable bannerDisposable;

    /**
     * 自动滚动banner任务.
     */
    private void autoScroll() {
        if (bannerDisposable != null) {
            // autoScroll is called from showBanners, onStart, onResume and touch-up. Any earlier
            // bannerDisposable gets dispose() before being replaced.
            bannerDisposable.dispose();
        }

        // Ticks every autoSchedule milliseconds (3000 by default), with the first tick after one
        // full period. Ticks are observed on the main thread because paging touches views. Ticks
        // that come while downstream has no demand are dropped rather than queued.
        bannerDisposable = Flowable.interval(autoSchedule, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Pages in the mIsNext direction. When that step returns false, the
                        // direction flips and the opposite step runs in the same tick. Example: if
                        // goToNextPage returns false, mIsNext becomes false and goToPreviousPage
                        // runs at once; later ticks keep calling goToPreviousPage until it too
                        // returns false.
                        if (mIsNext) {
                            if (!bannerScrollView.goToNextPage()) {
                                mIsNext = !mIsNext;
                                bannerScrollView.goToPreviousPage();
                            }
                        } else {
                            if (!bannerScrollView.goToPreviousPage()) {
                                mIsNext = !mIsNext;
                                bannerScrollView.goToNextPage();
                            }
                        }
                    }
                });
    }

    /**
     * 添加默认banner.
     */
    private void addDefaultBanner() {
        // Clearing first leaves the placeholder as the only child, so getChildCount() is 1.
        // onStart then skips auto-scroll, and showBanners returns before starting it.
        bannerContainer.removeAllViews();

        // Inflated without a parent, so the layout's own root params are not applied and
        // layoutParams sets the size instead.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.main_content_banner_item, null);
        imageView.setLayoutParams(layoutParams);
        app.lib.common.image.ImageLoader.with(this).load(R.drawable.default_banner).into(imageView);
        bannerContainer.addView(imageView);
    }

    /**
     * 是否已经加载过banner.
     */
    private boolean isBannerLoadedIn;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_storage, null);
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Kept in a field for showBanners and addDefaultBanner, which inflate banner items outside
        // this method.
        inflater = LayoutInflater.from(getActivity());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Banner height is width divided by 2.67, cast down to int. On a 1080-pixel-wide screen
        // that is 1080 / 2.67 ≈ 404.49, so 404 pixels.
        layoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.67));

        bannerScrollView = view.findViewById(R.id.home_storage_banner);
        CircleIndicator indicator = view.findViewById(R.id.banner_indicator);
        bannerContainer = (LinearLayout) view.findViewById(R.id.llBanner);

        // This local of the same name shadows the field. The container gets FrameLayout params of
        // the same size, while the field keeps the LinearLayout params used for each image inside
        // it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.67));
        bannerContainer.setLayoutParams(layoutParams);
        bannerScrollView.setIndicator(indicator);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_special_title);
        // The title string is parsed as HTML, so markup in the resource is rendered instead of
        // shown as text.
        tvTitle.setText(Html.fromHtml(getString(R.string.special_module_title)));
        // 云存证文件上传.
        view.findViewById(R.id.mFileUploadItem).setOnClickListener(this);
        // 拍照取证.
        view.findViewById(R.id.mPhotographItem).setOnClickListener(this);
        // 录音取证.
        view.findViewById(R.id.mAudioRecordItem).setOnClickListener(this);
        // 视频取证.
        view.findViewById(R.id.mVideoRecordItem).setOnClickListener(this);
        // 网页取证.
        view.findViewById(R.id.mWebPageItem).setOnClickListener(this);
        // hash文件上传.
        view.findViewById(R.id.mHashFileUploadItem).setOnClickListener(this);
        //截图.
        view.findViewById(R.id.mScreenshotItem).setOnClickListener(this);

        // Special functions are built in code and each gets a view id that handleClick switches
        // on.
        GridLayout gvSpecial = (GridLayout) view.findViewById(R.id.mSpecialFunctionList);
        List<HomeItemView> mSpecialFunctions = new ArrayList<>();
        HomeItemView mIntellectualPropertyRightItem = new HomeItemView(getContext());
        mIntellectualPropertyRightItem.setName(R.string.intellectual_property_right);
        mIntellectualPropertyRightItem.setIcon(R.drawable.home_storage_icon_intellectual_property_right);
        mIntellectualPropertyRightItem.setId(R.id.mIntellectualPropertyRightItem);
        mSpecialFunctions.add(mIntellectualPropertyRightItem);
        HomeItemView hashCheckItem = new HomeItemView(getContext());
        hashCheckItem.setName(R.string.hash_check);
        hashCheckItem.setIcon(R.drawable.home_storage_icon_enforcement_notarization);
        hashCheckItem.setId(R.id.mHashCheckItem);
        mSpecialFunctions.add(hashCheckItem);

        //添加默认item，隐藏
        if (mSpecialFunctions.size() == 0) {
            tvTitle.setVisibility(View.GONE);
            gvSpecial.setVisibility(View.GONE);
        } else if (mSpecialFunctions.size() < 3) {
            // The bound is re-read as the list grows, so this pads to three items. With two items,
            // i=0 passes (0 <= 1) and adds one, then i=1 fails (1 <= 0). With one item, two are
            // added the same way.
            for (int i = 0; i <= 3 - mSpecialFunctions.size(); i++) {
                mSpecialFunctions.add(new HomeItemView(getContext()));
            }

        }

        for (int i = 0; i < mSpecialFunctions.size(); i++) {
            HomeItemView item = mSpecialFunctions.get(i);
            // Padding items have no name, so they fill grid cells but get no click listener.
            if (!TextUtils.isEmpty(item.getName()))
                item.setOnClickListener(this);
            // Items fill a three-column grid row by row, so index 4 lands in row 1, column 1. Each
            // spec has weight 1, and the width of 0 below lets those equal weights split the row
            // width.
            GridLayout.Spec row = GridLayout.spec(i / 3, 1f), columu = GridLayout.spec(i % 3, 1f);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(row, columu);
            lp.height = GridLayout.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            gvSpecial.addView(item, lp);
        }

        bannerScrollView.setOnPageClickListener(this);
        // The placeholder gives the container one child, so onStart's decision to load depends
        // only on isBannerLoadedIn.
        addDefaultBanner();
    }

    @Override
    public void showBanners(final BannerList bannerList) {
        if (bannerList != null) {
            // Marks banners as loaded even when the list turns out empty, so later onStart calls
            // skip the request. A null bannerList leaves the flag false, and the next onStart asks
            // again.
            isBannerLoadedIn = true;
            bannerResults = bannerList.getResults();
            bannerContainer.removeAllViews();
            if (bannerResults == null || bannerResults.size() <= 0) {
                addDefaultBanner();
                return;
            }
            bannerContainer.removeAllViews();
            try {
                for (int i = 0; i < bannerResults.size(); i++) {
                    BannerList.BannerResult result = bannerResults.get(i);
                    // Each result's image string is Base64-decoded into raw bytes, which
                    // ImageLoader loads directly.
                    byte[] bytes = new Base64Utils().decode(result.getImg().getBytes());
                    ImageView imageView = (ImageView) inflater.inflate(R.layout.main_content_banner_item, null);
                    imageView.setLayoutParams(layoutParams);
                    app.lib.common.image.ImageLoader.with(this).load(bytes).into(imageView);

                    bannerContainer.addView(imageView);
                }
            } catch (OutOfMemoryError e) {
                LogUtils.e(e.getMessage());
                addDefaultBanner();
                return;
            }

            // Registered only once real banners are shown, so touches on the placeholder never
            // dispose or restart the timer.
            bannerScrollView.setOnTouchListener(this);

            // Auto-scroll starts only with two or more banners, so a single banner stays still.
            if (bannerContainer.getChildCount() > 1) {
                autoScroll();
            }

        } else {
            addDefaultBanner();
        }
    }

    @Override
    public void showSysConfig(SysConfigResult.Config config) {
        // Only a non-null config with a non-empty URL opens the web view. Anything else is
        // ignored.
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            PrirorexWebViewActivity.launch(getContext(), config.getUrl());
        }
    }

    @Override
    public void onPageClick(final int position) {
        if (bannerResults != null && bannerResults.size() > 0) {
            // position must be a valid index into bannerResults, matching the order in which
            // showBanners added the images.
            BannerList.BannerResult result = bannerResults.get(position);
            String prf = result.getPrf();
            // prf picks the action: "url/normal" opens the banner URL in the web view,
            // "navigate/package" opens package purchase, and any other value does nothing.
            if ("url/normal".equals(prf)) {
                String url = result.getUrl();
                PrirorexWebViewActivity.launch(getActivity(), url);
            } else if ("navigate/package".equals(prf)) {
                // Only the primary account may open the purchase screen. A sub-account gets a
                // toast instead.
                if (UserAccountUtil.isPrimaryAccount(getActivity())) {
                    PurchasePackageActivity.launch(getActivity());
                } else {
                    showToast("子账号暂无权限购买套餐，请联系主账号购买");
                }
            }
        }
    }

    @Override
    public HomeConfigPresenter createPresenter() {
        return new HomeConfigPresenter();
    }

    @Override
    public void onClick(View v) {
        // The click is handled through the click aspect, which runs handleClick.
        try {
            // The closure holds this fragment, the view and a join point built from
            // clickJoinPoint, so handleClick runs only if the aspect runs the closure. Any
            // throwable is rethrown unchecked, and the outer throw exists only because rethrow is
            // typed to return a value.
            LogAndDebounceAspect.aspectOf().onClick(new HomeStorageClickAction(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static so the closure can call it. It returns without acting when the fragment is detached,
     * and otherwise dispatches on the view id. Most cases open an activity, while the
     * intellectual-property item asks the presenter for the "intellectual" config.
     */
    static final void handleClick(HomeStorageFragment host, View v, JoinPoint joinPoint){
        if(host.getActivity() == null)
            return;

        switch (v.getId()) {
            case R.id.mFileUploadItem:
                FileEvidenceActivity.start(host.getContext());
                break;
            case R.id.mPhotographItem:
                ImageEvidenceActivity.launch(host.getContext());
                break;
            case R.id.mAudioRecordItem:
                AudioEvidenceActivity.start(host.getContext());
                break;
            case R.id.mVideoRecordItem:
                VideoEvidenceActivity.start(host.getContext());
                break;
            case R.id.mWebPageItem:
                WebEvidenceActivity.start(host.getContext());
                break;
            case R.id.mHashCheckItem:
                CheckEvidenceActivity.start(host.getContext());
                break;
            case R.id.mScreenshotItem:
                ScreenshotEvidenceActivity.start(host.getContext());
                break;
            case R.id.mVerifyEvidenceBagItem:
                VerifyEvidenceBagActivity.start(host.getContext());
                break;
            case R.id.mIntellectualPropertyRightItem:
                host.presenter.loadSysConfig("intellectual");
                break;
            case R.id.mHashFileUploadItem:
                HashEvidenceActivity.launch(host.getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pauses auto-scroll while a finger is down, and restarts it with a full new interval when
        // the finger lifts.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                bannerDisposable.dispose();
                break;
            case MotionEvent.ACTION_UP:
                autoScroll();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the scroll view still handles it.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerDisposable != null) {
            // dispose() is called only when isDisposed() is false. The field is cleared only in that case.
            if (!bannerDisposable.isDisposed()) {
                bannerDisposable.dispose();
                bannerDisposable = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops paging while the fragment is paused. onResume then starts a new subscription.
        bannerDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts paging on every resume, whatever the number of banners shown.
        autoScroll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests banners when the container is empty or no banner list has been accepted yet.
        // showBanners sets isBannerLoadedIn, so later starts skip the request.
        if (bannerContainer.getChildCount() <= 0 || !isBannerLoadedIn) {
            this.presenter.loadBanners();
        }
        // With banners already present, paging resumes here. The onResume that follows calls
        // autoScroll again, which first disposes this subscription.
        if (bannerContainer.getChildCount() > 1)
            autoScroll();
    }

    // Throws any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable leaves as is, checked
        // or not.
        throw (T) thrown;
    }

    /**
     * Set by the static block when the class loads, so it is ready before any onClick builds a
     * join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        // Built once per class load. onClick only creates a per-call join point from the resulting
        // static part.
        Factory factory = new Factory("HomeStorageFragment.java", HomeStorageFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.home.fragment.HomeStorageFragment", "android.view.View", "v", "", "void"), 182);
    }
}
