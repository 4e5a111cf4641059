/*
 * Base fragment that builds a root view with or without a toolbar, places the subclass content
 * view in its container and shows or hides a full-screen loading overlay. onCreateView picks the
 * layout from hasToolbar and wires the toolbar, then onViewCreated hands the finished view to
 * initViews. Loading calls go to a hosting BaseActivity when there is one; otherwise the local
 * view stub is shown and interactionEnabled is cleared until hideLoading sets it again. Clicks on
 * the back text and the navigation icon are both passed to LogAndDebounceAspect's around advice,
 * and their handlers call onBack only while interactionEnabled is true.
 */
package com.veldafen.prirorex.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldafen.prirorex.base.mvp.BaseMVPFragment;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LoadingView;

import app.aop.LogAndDebounceAspect;
import app.preferences.AppPreferences;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseToolbarFragment<V extends BaseMVPView, P extends BasePresenter<V>> extends BaseMVPFragment<V, P> implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance; each click pairs it with
     * its own JoinPoint.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private TextView titleView;
    private TextView backView;
    protected Toolbar toolbar;
    private FrameLayout container;
    private FrameLayout toolLayout;
    private View rootView;
    protected AppPreferences preference;
    private ViewStub loadingStub;
    private LoadingView loadingView;

    private AppCompatActivity activity;
    /**
     * Package-private so NavigationClickListener can read it; false while this fragment's own
     * loading overlay is showing.
     */
    boolean interactionEnabled = true;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BaseFragment.java", BaseToolbarFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.base.BaseFragment", "android.view.View", "v", "", "void"), 180);
    }

    @Override
    public void showLoading(final String... args) {
        // The activity's overlay is used instead, and this fragment's stub and interactionEnabled
        // stay untouched.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(args);
            return;
        }

        // ViewStub inflates its layout on the first setVisibility(VISIBLE), so the loading view is
        // looked up only after that call.
        loadingStub.setVisibility(View.VISIBLE);
        loadingView = rootView.findViewById(R.id.mLoadingView);
        // Only args[0] is used as the text; with no args the view keeps its current text.
        if (args != null && args.length > 0) {
            loadingView.setLoadingText(args[0]);
        }
        interactionEnabled = false;
    }

    @SuppressLint("CheckResult")
    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
            return;
        }

        // A one-item Flowable subscribed on the Android main-thread scheduler, so the consumer
        // hides the overlay on the main thread.
        Flowable.just(Integer.valueOf(1))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer a) throws Exception {
                        // After inflation, the stub's setVisibility applies to the inflated
                        // layout, so GONE hides the overlay.
                        loadingStub.setVisibility(View.GONE);
                        interactionEnabled = true;
                    }
                });
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract boolean hasToolbar();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Toolbar fields are set only on this branch, which is why setTitle and setBackText check
        // hasToolbar first.
        if (hasToolbar()) {
            //添加带toolbar的布局
            rootView = inflater.inflate(R.layout.layout_toolbar, container, false);
            initToolbar(rootView);

        } else {
            //添加不带toolbar的布局
            rootView = inflater.inflate(R.layout.layout_not_toolbar, container, false);
        }
        //添加用于显示LoadingShow的布局
        loadingStub = rootView.findViewById(R.id.view_stub_loading);
        loadingView = loadingStub.findViewById(R.id.mLoadingView);

        //添加内容布局的容器
        this.container = rootView.findViewById(R.id.container_layout);

        // Whatever createContentView returns is added to the container each time a view is
        // created.
        this.container.addView(createContentView(inflater));
        // Assigned here, so preference is available to subclasses from initViews on.
        preference = AppPreferences.getInstance(getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews receives the root built in onCreateView, with the content view already inside
        // it.
        initViews(view, savedInstanceState);
    }


    protected abstract void initViews(View view, @Nullable Bundle savedInstanceState);

    /**
     * Takes over the activity's action bar and shows the activity's label in titleView instead of
     * the default title.
     */
    private void initToolbar(View view) {
        toolLayout = view.findViewById(R.id.layout_tool);
        titleView = view.findViewById(R.id.tv_title);
        backView = view.findViewById(R.id.tv_back);
        toolbar = view.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity, or this cast throws.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        backView.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);//隐藏默认标题
            actionBar.setTitle(null);//设置title为空
        }

        //设置title显示为activity的label
        PackageManager pm = activity.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
            // If the label cannot be read, the exception is printed and the title is left as it
            // is.
            titleView.setText(info.loadLabel(pm).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回实现
     */
    protected void onBack() {

    }

    /**
     * backView exists only when initToolbar ran, so without a toolbar these setters do nothing.
     */
    public void setBackText(String backText) {
        if (hasToolbar())
            backView.setText(backText);
    }

    public void setBackText(int backTextId) {
        if (hasToolbar())
            setBackText(getString(backTextId));
    }

    public void setTitle(String title) {
        if (hasToolbar())
            titleView.setText(title);
    }

    public void setTitle(int titleId) {
        if (hasToolbar())
            setTitle(getString(titleId));
    }

    @Override
    public void onClick(View v) {
        try {
            // The click is bundled as this fragment, the view and a JoinPoint into an
            // OnClickJoinPoint closure, and the aspect's around advice receives it; running that
            // closure calls handleBackClick.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new OnClickJoinPoint(new Object[]{this, v, Factory.makeJP(onClickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the advice throws, checked or not, leaves onClick unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The id check means only the back text view triggers onBack, even if this listener is
     * attached elsewhere.
     */
    static final void handleBackClick(BaseToolbarFragment fragment, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.tv_back && fragment.interactionEnabled) {
            fragment.onBack();
        }
    }

    // Rethrows whatever the around advice throws without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
