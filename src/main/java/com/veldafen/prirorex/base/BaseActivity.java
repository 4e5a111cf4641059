/*
 * Base screen that places the layout given to setContentView inside either a toolbar frame or a
 * plain frame, and manages a title, a back text, a loading overlay and back handling.
 * setContentView picks the frame, wires the toolbar views through initViews, then inflates the
 * subclass layout into the container. The back key, the toolbar home item, the back text and the
 * navigation icon all end in finishIfAllowed. That method checks the finishOnBack flag, which
 * showLoading clears and hideLoading sets again. Clicks and menu selections pass through
 * LogAndDebounceAspect with closures that call the static handle methods.
 */
package com.veldafen.prirorex.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LoadingView;

import io.reactivex.Flowable;
import org.aspectj.lang.JoinPoint;

public abstract class BaseActivity<V extends BaseMVPView, P extends BasePresenter<V>>
    extends RequestPermissionActivity<V, P>
    implements View.OnClickListener
{
    private FrameLayout layoutToolbar;

    protected Toolbar toolbar;

    private ViewStub loadingStub;

    private FrameLayout containerLayout;

    private TextView titleView;

    private TextView backView;

    /**
     * Assigned in onCreate after the superclass onCreate returns, so reads before that see null.
     */
    public app.preferences.AppPreferences stateHelper;

    private LoadingView loadingView;

    /**
     * Cleared while the loading view shows. finishIfAllowed finishes only while this is true.
     */
    private boolean finishOnBack = true;

    /**
     * Needs the views of layout_toolbar, so it runs only from setContentView after that layout is
     * set. When the toolbar is disabled, toolbar, titleView and backView stay null.
     */
    private void initViews() {
        this.layoutToolbar = (FrameLayout) findViewById(R.id.layout_tool);
        this.toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.backView = (TextView) findViewById(R.id.tv_back);
        this.backView.setOnClickListener(this);
        setSupportActionBar(this.toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle(null);
            this.toolbar.setNavigationIcon(R.drawable.title_bar_icon_back);
            this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
        PackageManager pm = getPackageManager();
        ActivityInfo info = null;
        try {
            // The title defaults to the activity's label from the manifest. If the lookup throws,
            // the trace is printed and the layout's own title text is kept.
            info = pm.getActivityInfo(getComponentName(), 0);
            this.titleView.setText(info.loadLabel(pm).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after the frame layout is set, because container_layout and the loading stub come from
     * it. The subclass layout is inflated with no parent and then added to the container.
     */
    private void setupContainer(int layoutResID) {
        this.loadingStub = (ViewStub) findViewById(R.id.view_stub_loading);
        this.containerLayout = ((FrameLayout) findViewById(R.id.container_layout));
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        this.containerLayout.addView(contentView);
    }

    /**
     * Shared end point for every back path. While showLoading is in effect it does nothing: after
     * showLoading("Saving"), for example, back keeps the screen open until hideLoading runs.
     */
    protected void finishIfAllowed() {
        if (this.finishOnBack) {
            finish();
        }
    }

    public TextView getBackView() {
        return this.backView;
    }

    protected void clearFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // -1025 is the bitwise complement of 1024, so this clears exactly the bit that
        // setFullScreen sets and keeps all other flags.
        attrs.flags &= -1025;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(512);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stateHelper = app.preferences.AppPreferences.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        System.gc();
    }

    protected void onPostSetContent() {
    }

    protected void setFullScreen() {
        getWindow().setFlags(1024, 1024);
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void hideLoading() {
        // subscribeOn with the main thread scheduler makes just emit there, so the stub is hidden
        // and back is re-enabled on the UI thread rather than inline on the caller's thread.
        Flowable.just(Integer.valueOf(1))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        loadingStub.setVisibility(View.GONE);
                        finishOnBack = true;
                    }
                });

    }

    public void setBackText(int paramInt)
    {
        // The int overloads resolve the string resource and delegate. Both levels skip the update
        // when the toolbar is disabled, because backView and titleView are then null.
        if (isToolbarEnabled()) {
            setBackText(getString(paramInt));
        }
    }

    public void setTitleText(int paramInt)
    {
        if (isToolbarEnabled()) {
            setTitleText(getString(paramInt));
        }
    }

    public void setBackText(String paramString)
    {
        if (isToolbarEnabled()) {
            this.backView.setText(paramString);
        }
    }

    public void setTitleText(String paramString)
    {
        if (isToolbarEnabled()) {
            this.titleView.setText(paramString);
        }
    }

    /**
     * 同 setTitleText
     */
    public void setToolbarTitle(String title) {
        setTitleText(title);
    }

    /**
     * Assumes the toolbar is enabled, since toolbar and layoutToolbar are only assigned in
     * initViews.
     */
    public void setNavigationIconVisible(boolean paramBoolean)
    {
        if (paramBoolean) {
            this.toolbar.setNavigationIcon(R.drawable.title_bar_icon_back);
        } else {
            this.toolbar.setNavigationIcon(null);
        }
    }

    protected void setToolbarVisible(boolean visible) {
        this.layoutToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so the back key finishes only
        // through finishIfAllowed.
        finishIfAllowed();
    }

    /**
     * Runs when the aspect proceeds with OptionsItemSelectedInvoker. The home item reports the
     * event as handled even when finishIfAllowed does not finish. Other items go to the inherited
     * handler through callSuperOnOptionsItemSelected, because a static method cannot call super.
     */
    static final boolean handleOptionsItemSelected(BaseActivity activity, MenuItem paramMenuItem, JoinPoint paramJoinPoint){
        switch (paramMenuItem.getItemId()){
            case android.R.id.home:
                activity.finishIfAllowed();
                return true;
            default:
                return activity.callSuperOnOptionsItemSelected(paramMenuItem);
        }
    }

    /**
     * The activity itself is backView's click listener, so this filters by id. Only the tv_back
     * view finishes the screen; clicks from other views using this listener do nothing here.
     */
    static final void handleBackClick(final BaseActivity baseActivity, final View paramView, JoinPoint paramJoinPoint){
        int i = paramView.getId();
        if(i == R.id.tv_back){
            baseActivity.finishIfAllowed();
        }
    }

    private static JoinPoint.StaticPart onOptionsItemSelectedPointcut;
    private static JoinPoint.StaticPart onClickPointcut;

    static {
        initPointcuts();
    }

    /**
     * Built once per class load, one static part for onOptionsItemSelected(MenuItem) and one for
     * onClick(View). Each call makes its join point from these.
     */
    private static void initPointcuts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("BaseActivity.java", BaseActivity.class);
        onOptionsItemSelectedPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.base.BaseActivity", "android.view.MenuItem", "item", "", "boolean"), 111);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.base.BaseActivity", "android.view.View", "v", "", "void"), 203);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem paramMenuItem) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onOptionsItemSelectedPointcut, this, this, paramMenuItem);
            app.aop.LogAndDebounceAspect aspect = app.aop.LogAndDebounceAspect.aspectOf();
            Object[] state = {this, paramMenuItem, joinPoint};
            // The aspect returns an Object, which is unboxed to the boolean this callback must
            // return.
            return org.aspectj.runtime.internal.Conversions.booleanValue(aspect.aroundOptionsItemSelected(new OptionsItemSelectedInvoker(state).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickPointcut, this, this, v);
            app.aop.LogAndDebounceAspect aspect = app.aop.LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundOnClick(new TitleBackClickInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses whose isToolbarEnabled returns false get layout_not_toolbar, and initViews
        // never runs for them.
        if (isToolbarEnabled()) {
            getDelegate().setContentView(R.layout.layout_toolbar);
            initViews();
        } else {
            getDelegate().setContentView(R.layout.layout_not_toolbar);
        }
        setupContainer(layoutResID);
    }

    /**
     * 显示加载对话框
     *
     * @param texts 对话框显示的文字，不传则使用默认值
     */
    @Override
    public void showLoading(String... texts) {
        // Making the stub visible inflates it on first use, so the LoadingView lookup that follows
        // finds it. Only the first text is used; with no texts the view keeps its default text.
        loadingStub.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.mLoadingView);
        if (texts.length > 0)
            loadingView.setLoadingText(texts[0]);
        // Blocks every back path until hideLoading sets the flag back.
        finishOnBack = false;
    }

    // Rethrows any throwable from the aspect without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean callSuperOnOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
