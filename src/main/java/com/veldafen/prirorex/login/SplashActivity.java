/*
 * Launch screen that gates entry to the app. Each onResume first stops rooted devices that are
 * neither development nor whitelisted devices. It then shows the agreement dialog on a new install
 * or, once agreed, initialises UMConfigure and tries a token login from saved state. The
 * presenter's navigateToMain and onLoginFailed record the outcome in ready and hasSession and,
 * unless navigationBlocked is set, lead after one second to home or LoginActivity, or to
 * NewVersionDialog. The guide's finish button, handled in handleClick, replays that stored
 * outcome, or clears the block and shows loading while login is still pending.
 */
package com.veldafen.prirorex.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.ActivityTracker;
import app.aop.LogAndDebounceAspect;
import app.media.util.AppUtils;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.login.contract.TokenLoginContract;
import com.veldafen.prirorex.login.pager.LoginPagerAdapter;
import com.veldafen.prirorex.login.presenter.TokenLoginPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.CircleIndicator;
import com.veldafen.ui.dialog.NewVersionDialog;
import com.veldafen.ui.dialog.PromptDialog;
import com.umeng.commonsdk.UMConfigure;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.NetworkUtils;
import me.ralledor.fury.utils.RxTransformers;

import io.reactivex.disposables.Disposable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity<TokenLoginContract.TokenLoginView,
        TokenLoginContract.TokenLoginPresenter> implements TokenLoginContract.TokenLoginView {

    /**
     * Static description of an onClick execution, created once at class load and reused for every
     * click's join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Keeps the new-install agreement dialog to one showing per activity instance, since onResume
     * runs again after each pause.
     */
    private boolean firstLaunch = true;
    private LinearLayout loadingLayout;
    private ViewStub guideStub;
    /**
     * While true, login results are only recorded, and neither loading nor navigation starts;
     * handleClick on the finish button clears it.
     */
    private boolean navigationBlocked;
    /**
     * Set once the login outcome is known, failed or not; hasSession is set only on success.
     */
    private boolean ready;
    private boolean hasSession;
    /**
     * Holds the pending one-second navigation, so onResume does not start another login while it
     * is due, and onDestroy can cancel it.
     */
    private Disposable timerDisposable;
    /**
     * Guide pages, one per drawable; their count sets the indicator dots and the last index, 2,
     * which shows the finish button.
     */
    private static final int[] guideImages = {R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3};
    /**
     * Set by the stub's inflate listener, so showGuideScreens inflates the guide at most once.
     */
    private boolean guideInflated;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.login.SplashActivity", "android.view.View", "v", "",
                        "void"),
                269);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.hideNavigationBar(this);
        setContentView(R.layout.activity_splash);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        guideStub = (ViewStub) findViewById(R.id.view_stub_guide_layout);
        guideStub.setOnInflateListener((stub, inflated) -> guideInflated = true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a delayed navigation from starting an activity after this one is
        // destroyed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A rooted device passes only as a development device or a whitelisted one; otherwise the
        // root dialog shows and login is skipped.
        if (DeviceUtils.isRooted() && !AppUtils.isDevelopmentDevice(this)) {
            if (!AppUtils.isWhitelistedDevice()) {
                showRootDialog();
                return;
            }
        }
        // New installs wait for the agreement; its positive buttons clear the flag and start login
        // themselves.
        if (stateHelper.isNewInstall()) {
            if (firstLaunch) {
                firstLaunch = false;
                showAgreementDialog();
            }
        } else if (timerDisposable == null || timerDisposable.isDisposed()) {
            initUmengSdk();
            autoLogin();
        }
    }

    @Override
    public TokenLoginPresenterImpl createPresenter() {
        return new TokenLoginPresenterImpl();
    }

    @Override
    public void showLoading() {
        // Hidden while the guide blocks navigation; handleClick calls this again after clearing
        // the block.
        if (!navigationBlocked) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginFailed() {
        // Every failed path of autoLogin ends here, leading to LoginActivity after one second
        // unless navigation is blocked.
        ready = true;
        if (!navigationBlocked) {
            goLoginDelayed();
        }
    }

    @Override
    public void navigateToMain() {
        ready = true;
        hasSession = true;
        if (!navigationBlocked) {
            navigateAfterLogin();
        }
    }

    private void autoLogin() {
        // Each missing condition, whether no earlier successful login, no network or an empty
        // token, is treated as a login failure.
        if (stateHelper.isLoginSuccess()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Third-party types 0 and 4 first restore the saved account into stateHelper
                // before the token login.
                int loginType = stateHelper.getThirdLoginType();
                if (loginType == 0
                        || loginType == 4) {
                    AccountInfo accountInfo = buildSavedAccount();
                    if (accountInfo != null) {
                        stateHelper.setAccountInfo(accountInfo);
                    }
                }
                String userName = stateHelper.getAccessToken();
                String password = stateHelper.getFlushToken();
                // Both stored tokens must be non-empty before a token login is tried.
                if (!TextUtils.isEmpty(userName)
                        && !TextUtils.isEmpty(password)) {
                    presenter.loginWithToken(userName, password);
                } else {
                    onLoginFailed();
                }
            } else {
                showToast(R.string.current_network_unavailable);
                onLoginFailed();
            }
        } else {
            onLoginFailed();
        }
    }

    /**
     * Returns the stored account for restoration: a third-party type above 0 keeps only the name
     * with an empty password, type 0 needs both name and password, and an empty name gives null;
     * for example, type 4 with name "a" gives AccountInfo("a", "").
     */
    private AccountInfo buildSavedAccount() {
        String accountName = stateHelper.getAccount();
        String accountPassword = stateHelper.getPassword();
        boolean isTenantLogin = stateHelper.getThirdLoginType() > 0;
        if (!TextUtils.isEmpty(accountName)) {
            if (isTenantLogin) {
                return new AccountInfo(accountName, "");
            } else if (!TextUtils.isEmpty(accountPassword)) {
                return new AccountInfo(accountName, accountPassword);
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 376 is handled; RESULT_OK there goes home after the usual delay, and
        // any other result stays here.
        final int setupRequestCode = 376;
        if (requestCode == setupRequestCode) {
            if (resultCode == RESULT_OK) {
                goHomeDelayed();
            }
            return;
        }
    }

    /**
     * A new span is made for each range, because setting the same span object again only moves it.
     */
    private ClickableSpan createPrivacyLinkSpan() {
        return new PrivacyLinkSpan(this);
    }

    private ClickableSpan createAgreementLinkSpan() {
        return new AgreementLinkSpan(this);
    }

    // Clicks are routed through the click aspect, which then invokes handleClick.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // The order here, activity then view then join point, must match the casts in
            // SplashClickAdvice.run.
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new SplashClickAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void handleClick(SplashActivity activity, View v, JoinPoint joinPoint) {
        // A static method cannot call super, so the base click handling goes through
        // callSuperOnClick.
        activity.callSuperOnClick(v);
        if (v.getId() == R.id.btn_finish) {
            // Clears the app-animation state before deciding where to go.
            activity.stateHelper.setShowAppAnimationState(false);
            // With the login outcome known, it is replayed now; otherwise the block is lifted so
            // the pending result navigates when it arrives, with loading shown and the guide
            // hidden meanwhile.
            if (activity.ready) {
                if (activity.hasSession) {
                    activity.navigateAfterLogin();
                } else {
                    activity.goLoginDelayed();
                }
            } else {
                activity.navigationBlocked = false;
                activity.showLoading();
                activity.guideStub.setVisibility(View.GONE);
            }
        }
    }

    private void goHomeDelayed() {
        // Emits once after a one-second delay on the main thread, then opens home with security
        // verification and finishes; the subscription is stored so it can be cancelled.
        timerDisposable = io.reactivex.Flowable.just(1)
                .delay(1, TimeUnit.SECONDS)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribe(integer -> {
                    HomeActivity.startWithSecurityVerification(this);
                    finish();
                });
    }

    private void goLoginDelayed() {
        // Same one-second delayed path, ending at LoginActivity.
        timerDisposable = io.reactivex.Flowable.just(1)
                .delay(1, TimeUnit.SECONDS)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribe(integer -> {
                    LoginActivity.start(this);
                    finish();
                });
    }

    private void navigateAfterLogin() {
        // Home follows only when the latest agreement version was accepted; otherwise
        // NewVersionDialog decides what to show and no timer is set.
        if (stateHelper.hasAgreeLatestAgreementVersion()) {
            goHomeDelayed();
        } else {
            NewVersionDialog.showIfNeeded(this);
        }
    }

    private void showGuideScreens() {
        // Returns early once the stub has inflated, since a ViewStub can inflate only once.
        if (guideInflated) {
            return;
        }
        View guideView = guideStub.inflate();
        ViewPager viewPager = (ViewPager) guideView.findViewById(R.id.view_pager);
        CircleIndicator indicator = (CircleIndicator) guideView.findViewById(R.id.mCircleIndicator);
        TextView finishButton = (TextView) guideView.findViewById(R.id.btn_finish);
        // The finish button uses this activity's onClick, so its clicks pass through the click
        // aspect into handleClick.
        finishButton.setOnClickListener(this);
        indicator.setRadius(14);
        indicator.setInterval(ScreenUtils.dipToPxInt(this, 30));
        indicator.setShowCount(guideImages.length);
        indicator.setCurrentPosition(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        List<View> views = new ArrayList<>();
        for (int guideImage : guideImages) {
            ImageView resourceView = new ImageView(this);
            resourceView.setLayoutParams(layoutParams);
            resourceView.setScaleType(ImageView.ScaleType.FIT_XY);
            app.lib.common.image.ImageLoader.with(this)
                    .load(guideImage)
                    .dontAnimate()
                    .into(resourceView);
            views.add(resourceView);
        }
        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
                // On the last page, index 2 for three images, the finish button replaces the
                // indicator; any other page shows the indicator again.
                if (position == guideImages.length - 1) {
                    finishButton.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.GONE);
                } else {
                    finishButton.setVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showRootDialog() {
        // Its positive action finishes the activity; nothing else runs, because onResume returned
        // before login.
        new PromptDialog(this, 1)
                .setMessage(getString(R.string.root_tip))
                .setPositiveListener(this::finish)
                .show();
    }

    private void initUmengSdk() {
        UMConfigure.init(this.getApplication(), "YOUR_UMENG_APPKEY", "umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    private void showAgreementDialog() {
        // Disagreeing leads to a second dialog instead of exiting; agreeing clears the new-install
        // flag, initialises UMConfigure and starts auto-login.
        SpannableStringBuilder text = buildAgreementText(
                getString(R.string.user_agreement_dialog_tip1));
        new PromptDialog(this)
                .setTitleText(getString(R.string.user_agreement))
                .setMessageSpannable(text)
                .setMessageGravity(Gravity.LEFT)
                .setNegativeButton(getString(R.string.disagree), this::showExitAgreementDialog)
                .setPositiveButton(getString(R.string.agree_and_go_on), () -> {
                    stateHelper.setNewInstall(false);
                    initUmengSdk();
                    autoLogin();
                })
                .show();
    }

    private void showExitAgreementDialog() {
        SpannableStringBuilder text = buildAgreementText(
                getString(R.string.user_agreement_dialog_tip2));
        // Disagreeing here finishes every tracked activity and exits; agreeing does what the first
        // dialog does.
        new PromptDialog(this)
                .setTitleText(getString(R.string.user_agreement))
                .setMessageSpannable(text)
                .setMessageGravity(Gravity.LEFT)
                .setNegativeButton(getString(R.string.disagree_and_exit),
                        () -> ActivityTracker.getInstance().finishAllAndExit())
                .setPositiveButton(getString(R.string.agree_and_go_on), () -> {
                    stateHelper.setNewInstall(false);
                    initUmengSdk();
                    autoLogin();
                })
                .show();
    }

    @NonNull
    private SpannableStringBuilder buildAgreementText(String agreementDialogTip) {
        SpannableStringBuilder text = new SpannableStringBuilder(agreementDialogTip);
        String highlight1 = getString(R.string.user_agreement_highlight_text1);
        // Both tip strings must contain each highlight text, since indexOf gives -1 otherwise and
        // setSpan rejects a negative start. Only the first and last occurrences get colour and a
        // link; a highlight of length 6 found at 10 and 40 spans 10 to 16 and 40 to 46, and a
        // single occurrence gives start equal to start1 and one span.
        int start = agreementDialogTip.indexOf(highlight1);
        int end = start + highlight1.length();
        int start1 = agreementDialogTip.lastIndexOf(highlight1);
        int end1 = start1 + highlight1.length();
        text.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.colorAccent)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(createAgreementLinkSpan(), start,
                end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Skipped when the text appears once, so the same range is not spanned twice.
        if (start != start1) {
            text.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.colorAccent)), start1, end1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setSpan(createAgreementLinkSpan(), start1,
                    end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String highlight2 = getString(R.string.user_agreement_highlight_text2);
        int start2 = agreementDialogTip.indexOf(highlight2);
        int end2 = start2 + highlight2.length();
        int start3 = agreementDialogTip.lastIndexOf(highlight2);
        int end3 = start3 + highlight2.length();
        text.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.colorAccent)), start2, end2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(createPrivacyLinkSpan(), start2,
                end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (start2 != start3) {
            text.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.colorAccent)), start3, end3,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setSpan(createPrivacyLinkSpan(), start3,
                    end3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return text;
    }

    /**
     * Opens the config's URL in PrirorexWebViewActivity; a null config or an empty URL does
     * nothing.
     */
    @Override
    public void showModuleConfig(SysConfigResult.Config config) {
        // 加载协议H5
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            PrirorexWebViewActivity.launch(getContext(), config.getUrl());
        }
    }

    /**
     * Java infers T as RuntimeException at the call site, so checked throwables leave onClick
     * unwrapped and without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void callSuperOnClick(View v) {
        super.onClick(v);
    }
}
