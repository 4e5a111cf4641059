/*
 * Screen where a web address is typed and an extraction mode chosen. The extract menu item strips
 * spaces, checks the address, then hands it with the mode to the presenter. Menu selection passes
 * through LogAndDebounceAspect via WebTaskOptionsHandler, using a join point static part built
 * once in the class initializer. The presenter answers through showTask, which stamps the task,
 * posts it on the bus and closes the screen. It also answers through showTaskConfig, which opens
 * the configured page. The tip text carries a ReadGuideSpan whose click also reaches the
 * presenter.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.aop.LogAndDebounceAspect;
import app.core.util.SpannableUtils;
import app.media.util.UrlUtils;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.WebTaskEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.contract.WebTaskContract.WebTaskPresenter;
import com.veldafen.prirorex.evidence.contract.WebTaskContract.WebTaskView;
import com.veldafen.prirorex.evidence.presenter.EvidencePresenterImpl;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import javax.inject.Inject;

/**
 * 网页数据提取Activity
 */

public class WebTaskExtractActivity extends BaseActivity<WebTaskView, WebTaskPresenter>
        implements WebTaskView {

    /**
     * Built once in the static block and reused to make each selection's join point.
     */
    private static JoinPoint.StaticPart optionsItemSelectedStaticPart = null;

    /**
     * Filled by the Dagger component in onCreate; showTask posts on it, so it is only usable after
     * injection.
     */
    @Inject public EventBus bus;

    private EditText urlInput;
    private RadioGroup modeGroup;

    /**
     * 0 for the common option, 2 for the compatible one; any other checked id leaves the last
     * value in place.
     */
    private int mode = 0;

    /**
     * The last address read by initViews, with every space removed.
     */
    private String url;

    static {
        preClinit();
    }

    // 为onOptionsItemSelected的切面织入准备连接点
    private static void preClinit() {
        Factory factory = new Factory("WebTaskExtractActivity.java", WebTaskExtractActivity.class);
        optionsItemSelectedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onOptionsItemSelected", "com.veldafen.prirorex.evidence.WebTaskExtractActivity",
                        "android.view.MenuItem", "item", "", "boolean"), 64);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_task_extract);
        // super.onCreate and setContentView run before this, so bus is still unset inside them.
        PrirorexApplicationLike.getDaggerComponent()
                .inject(this);
        // Must follow setContentView, because the view lookups need the layout.
        onPostSetContent();
    }

    @Override protected void onPostSetContent() {
        super.onPostSetContent();
        urlInput = ((EditText)findViewById(R.id.et_input_url));
        modeGroup = ((RadioGroup)findViewById(R.id.rg_mode));
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if(checkId == R.id.rb_common) {
                    mode = 0;
                }else if(checkId == R.id.rb_compatible) {
                    mode = 2;
                }
            }
        });
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // The span keeps this activity so its click can reach the presenter.
        SpannableUtils.setClickableSpan(getContext(), tipView,
                getString(R.string.web_upload_tip),
                new ReadGuideSpan(this));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_task_extract, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The annotation names the extract item id for the aspect to read; what it changes lives in
     * LogAndDebounceAspect.
     */
    @DebounceExempt(ids = R.id.menu_web_task_extract)
    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        // 菜单点击交由切面处理
        try {
            JoinPoint joinPoint = Factory.makeJP(optionsItemSelectedStaticPart, this, this, item);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // The order activity, item, join point must match the casts in
            // WebTaskOptionsHandler.run.
            Object[] args = {this, item, joinPoint};
            return Conversions.booleanValue(aspect.aroundOptionsItemSelected(
                    new WebTaskOptionsHandler(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            // Rethrows without wrapping, so checked exceptions from the aspect or body pass out
            // unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached only through the closure. For the extract item it runs validation first, then for
     * every item returns the base class's answer.
     */
    static final boolean _onOptionsItemSelected_aroundBody2(WebTaskExtractActivity activity, MenuItem item,
            JoinPoint joinPoint) {
        if(item.getItemId() == R.id.menu_web_task_extract) {
            activity.initViews();
        }
        return activity.superOnOptionsItemSelected(item);
    }

    /**
     * On empty or invalid input it shows a toast and stops; otherwise it sends the cleaned address
     * and mode to presenter.cancelTask. Example: input "a b.com" is stored as "ab.com" before the
     * checks.
     */
    private void initViews() {
        url = urlInput.getText().toString()
                .replaceAll(" ", "");
        // Input made only of spaces becomes empty here and gets the empty-input toast.
        if(TextUtils.isEmpty(url)) {
            showToast(R.string.web_task_empty_tip);
            return;
        }
        if(!UrlUtils.isValidUrl(url)) {
            showToast(R.string.web_task_illegal_url_tip);
            return;
        }
        // Reached only after both checks pass, with url holding the cleaned value.
        presenter.cancelTask(url, mode);
    }

    @Override public WebTaskPresenter createPresenter() {
        // Each call builds a new EvidencePresenterImpl.
        return new EvidencePresenterImpl();
    }

    public static void start(Context context) {
        // The intent has no extras, so the screen opens with empty input and mode 0.
        Intent intent = new Intent(context, WebTaskExtractActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets status "2" and time to the current clock in milliseconds on the given object itself. It
     * then posts that same object and closes the screen.
     */
    @Override public void showTask(WebTaskInfo info) {
        info.setStatus("2");
        info.setTime(System.currentTimeMillis());
        bus.post(new WebTaskEvent(info));
        finish();
    }

    @Override public void showTaskConfig(SysConfigResult.Config config) {
        // Does nothing when config is null or its url is empty.
        if(config != null && !TextUtils.isEmpty(config.getUrl())) {
            PrirorexWebViewActivity.launch(this, config.getUrl());
        }
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable propagate as is; the return type only allows
        // callers to write throw.
        throw (T) thrown;
    }

    /**
     * Gives the static body a path to the base class method, which it cannot reach with super.
     */
    private boolean superOnOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
