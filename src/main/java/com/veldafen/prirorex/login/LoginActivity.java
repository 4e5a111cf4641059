/*
 * Password login screen that also collects device install details and hides a switch for the
 * backend network environment. On creation, a local page in a WebView is run through two
 * JavaScript calls whose results are cached in AppPreferences. reportInstall then adds clipboard
 * and model data and passes the record to the presenter. Login, forgotten-password and register
 * taps go through LogAndDebounceAspect to doOnClick, which validates input or asks the presenter
 * for a module URL; the presenter answers through view callbacks such as navigateToMain and
 * showModuleConfig. A long two-finger hold on one view followed by a shake opens the environment
 * chooser, which saves the choice and restarts the process.
 */
package com.veldafen.prirorex.login;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.media.util.ClipboardUtils;
import app.media.util.ScreenUtils;
import app.util.GsonHelper;
import app.preferences.AppPreferences;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.AfterInstallInfo;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.h5.PrirorexWebViewActivity;
import com.veldafen.prirorex.home.HomeActivity;
import com.veldafen.prirorex.login.contract.ThirdPartyLoginContract;
import com.veldafen.prirorex.login.presenter.ThirdPartyLoginPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.NetworkEnvironment;
import com.veldafen.ui.DrawableTouchListener;
import com.veldafen.ui.dialog.NewVersionDialog;
import com.umeng.socialize.UMShareAPI;

import lib.support.kit.ui.dialog.ChoiceDialog;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.LogUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

/**
 * 密码登录界面.
 */
public class LoginActivity extends BaseActivity<ThirdPartyLoginContract.ThirdPartyLoginView, ThirdPartyLoginContract
        .ThirdPartyLoginPresenter> implements
        ThirdPartyLoginContract.ThirdPartyLoginView,
        TextWatcher,
        View.OnTouchListener, SensorEventListener {

    private EditText userNameEdit;
    private EditText passwordEdit;

    private boolean passwordVisible;
    private SensorManager sensorManager;
    /**
     * Set by a two-finger hold of more than three seconds in onTouch, and cleared when a shake in
     * onSensorChanged opens the dialog, so each hold allows one dialog.
     */
    private boolean networkMenuArmed;
    /**
     * Wall-clock time in milliseconds when the second finger went down on the switch view.
     */
    private long lastTouchTime = 0;
    private WebView webView;
    /**
     * Cache for the install record. The WebView callbacks, reportInstall and setLoading all read
     * or write it.
     */
    private AppPreferences installInfoCache;

    private void reportInstall() {
        // Does nothing at all when no install record is cached.
        AfterInstallInfo install = installInfoCache.getInstallInfo();
        if (install != null) {
            String html = ClipboardUtils.getClipboardHtml();
            if( !TextUtils.isEmpty(html)){
                // burl[1] is the text after the first occurrence of the marker, up to any second
                // occurrence.
                String [] burl =  html.split("-prirorex-agent-download-");
                if(burl.length > 1){
                    String value = burl[1];
                    // Takes the text between the marker and the next double quote. For example,
                    // `...-prirorex-agent-download-abc"...` gives "abc". The clipboard is cleared
                    // only when the marker was found.
                    int end = value.indexOf("\"");
                    if (end >= 0) {
                        String agent = value.substring(0, end);
                        LogUtils.e("clipboard ===>" + agent);
                        install.setClipboard(agent);
                        ClipboardUtils.clearHtmlClipboard();
                    }
                }
            }

            // The model is stored as brand and model joined by an underscore. The record is saved
            // again before the presenter gets it.
            install.setModel(Build.BRAND +"_"+ DeviceUtils.getModel());
            installInfoCache.setInstallInfo(install);

            // The presenter receives the clipboard agent only when the marker was found. Otherwise
            // the clipboard field keeps whatever the cached record already held.
            presenter.handleInstallInfo(install);
        }
    }


    private void navigateToHome() {
        HomeActivity.start(this);
        finish();
    }

    private void restartApp() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The process is killed right after the alarm is set, and the alarm then starts
        // LoginActivity again about 100 ms later.
        int delayTime = 100;
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so
        // repeated restarts leave only the newest one.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, restartIntent);
        System.exit(0);
    }

    private void showNetworkEnvironmentDialog() {
        // Reached from a sensor callback, so it stops if the activity is already closing.
        if (isFinishing()) {
            return;
        }
        String[] items = getResources().getStringArray(R.array.network_environment_choice);
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle(getString(R.string.select_network_environment));
        dialog.setItems(items);
        dialog.cancelable(false).show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
            }
        });
        dialog.setOnChoiceListener(new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoiceSelected(int index) {
                // Index 0, 1 or 2 maps to the same environment value. Any other index keeps the
                // current environment, which is still saved and still triggers a restart.
                int stateEnvironmentValue = NetworkEnvironment.getEnvironment();
                if (index == 0) {
                    stateEnvironmentValue = 0;
                } else if (index == 1) {
                    stateEnvironmentValue = 1;
                } else if (index == 2) {
                    stateEnvironmentValue = 2;
                }
                stateHelper.setEnvironmentValue(stateEnvironmentValue);
                // The restart runs 300 ms later on the UI thread, posted through the user name
                // field.
                userNameEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp();
                    }
                }, 300);
            }
        });
    }

    /**
     * JavaScript must be enabled for evaluateJavascript. The calls are chained: canvas info
     * replaces the whole cached record first, then screen width, height and pixel are merged into
     * it, and only then does reportInstall run. Below KITKAT nothing is evaluated, so
     * reportInstall is never reached from here.
     */
    private void loadInstallPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/install.htm");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:getCanvasInfo()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtils.e("getCanvasInfo ===>" + value);

                            GsonHelper gsonHelper = new GsonHelper();
                            AfterInstallInfo canvas = gsonHelper.fromJson(value, AfterInstallInfo
                                    .class);

                            // A null result ends the chain here: nothing is cached and
                            // reportInstall is not run.
                            if (canvas == null) {
                                return;
                            }
                            // This replaces the whole cached record, so fields such as clipboard
                            // or model are lost until reportInstall sets them again.
                            installInfoCache.setInstallInfo(canvas);
                            webView.evaluateJavascript("javascript:getScreenInfo()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtils.e("getScreenInfo ===>" + value);
                                    GsonHelper gsonHelper = new GsonHelper();
                                    AfterInstallInfo screen = gsonHelper.fromJson(value, AfterInstallInfo.class);
                                    if (screen != null) {
                                        // Re-reads the record just cached from the canvas result
                                        // and overwrites only width, height and pixel. A null
                                        // screen result leaves the canvas record in place without
                                        // a report.
                                        AfterInstallInfo install = installInfoCache.getInstallInfo();
                                        install.setWidth(screen.getWidth());
                                        install.setHeight(screen.getHeight());
                                        install.setPixel(screen.getPixel());
                                        installInfoCache.setInstallInfo(install);

                                        reportInstall();
                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onPostSetContent() {
        super.onPostSetContent();
        // The login screen shows no navigation icon in its toolbar.
        toolbar.setNavigationIcon(null);
        webView = this.findViewById(R.id.webView);
        userNameEdit = (EditText) findViewById(R.id.user_name);
        userNameEdit.addTextChangedListener(this);
        // Tapping the right icon clears the user name, and onTextChanged then removes the clear
        // icon.
        userNameEdit.setOnTouchListener(new DrawableTouchListener() {
            @Override
            public boolean onRightDrawableClick(TextView view) {
                userNameEdit.setText("");
                return super.onRightDrawableClick(view);
            }
        });
        passwordEdit = (EditText) findViewById(R.id.user_pwd);
        passwordEdit.setOnTouchListener(new DrawableTouchListener() {
            @Override
            public boolean onRightDrawableClick(TextView view) {
                // Each tap flips visibility. The left lock icon is redrawn with the new eye icon,
                // and the input type switches between visible and hidden password text.
                passwordVisible = !passwordVisible;
                int drawable;
                if (passwordVisible) {
                    drawable = R.drawable.pwd_show;
                } else {
                    drawable = R.drawable.pwd_hide;
                }
                passwordEdit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                        .login_icon_pwd), null, getResources().getDrawable(drawable), null);
                if (passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEdit.requestFocus();
                return super.onRightDrawableClick(view);
            }
        });
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        findViewById(R.id.sms_login).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.create_account).setOnClickListener(this);

        // Only a touch listener is set here. onTouch consumes every event on this view and uses it
        // to arm the environment menu.
        findViewById(R.id.switch_network_environment).setOnTouchListener(this);
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.logining);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 376 with RESULT_OK goes straight home. Every other result, including 376
        // with another result code, is passed to UMShareAPI.
        if (requestCode == 376 && resultCode == RESULT_OK) {
            navigateToHome();
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        // Static description of onClick(View) that each click turns into a per-call join point for
        // the aspect.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.login.LoginActivity", "android.view.View", "v", "", "void"), 288);
    }

    /**
     * 点击切面的闭包（LoginClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static void handleClick(LoginActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        activity.doOnClick(v);
    }

    @DebounceExempt(ids = R.id.btn_login)
    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 LoginClickAdvice 调用
        try {
            // Wraps this activity, the view and the join point in a closure for the aspect's
            // around advice; only that closure reaches doOnClick. Throwables are rethrown
            // unchanged through sneakyThrow.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new LoginClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sms_login) {
            SmsLoginOrRegisterActivity.start(this);
        } else if (id == R.id.btn_login) {
            // Hides the keyboard first, then checks the trimmed fields in order. An empty user
            // name stops before the password is read, so only one toast shows.
            ScreenUtils.hideSoftInput(passwordEdit);
            String userName = userNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                showToast(R.string.user_name_is_not_null);
                return;
            }
            String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.pwd_is_not_null);
                return;
            }
            // Trimmed values are sent, so spaces at either end never reach the presenter.
            presenter.login(userName, password);
        } else if (id == R.id.forget_pwd) {
            // The module key selects which config the presenter loads. Its reply comes back
            // through showModuleConfig.
            presenter.loadModuleConfig("find_pwd");
        } else if (id == R.id.create_account) {
            presenter.loadModuleConfig("register");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be set before loadInstallPage, whose callbacks use it. onPostSetContent must also
        // run first, because it finds the WebView.
        installInfoCache = AppPreferences.getInstance(this);

        onPostSetContent();
        loadInstallPage();


        // 获取传感器管理器的实例
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener exists only while the screen is resumed and is removed in onPause, so
        // shakes in the background are ignored. sensorManager is set in onCreate, which runs
        // before onResume.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Acceleration per axis in m/s². Gravity alone is about 9.8, so a device at rest stays below
     * 15 on every axis.
     */
    private static final int SHAKE_SENSOR_THRESHOLD = 15;

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // 获取x、y、z方向的加速度值
            float x = values[SensorManager.DATA_X];
            float y = values[SensorManager.DATA_Y];
            float z = values[SensorManager.DATA_Z];
            // Any single axis reaching 15 counts, for example x = 16 with y and z small. The
            // dialog opens only if a prior hold armed it, and disarming right away stops later
            // readings in the same shake from opening it again.
            if ((Math.abs(x) >= SHAKE_SENSOR_THRESHOLD ||
                    Math.abs(y) >= SHAKE_SENSOR_THRESHOLD ||
                    Math.abs(z) >= SHAKE_SENSOR_THRESHOLD)) {
                if (networkMenuArmed) {
                    showNetworkEnvironmentDialog();
                    networkMenuArmed = false;
                }
            }
        }
    }

    @Override
    public ThirdPartyLoginPresenterImpl createPresenter() {
        return new ThirdPartyLoginPresenterImpl();
    }

    @Override
    public void hideLoading2() {
        dismissProgressDialog();
    }

    @Override
    public void navigateToMain() {
        dismissProgressDialog();
        showToast(R.string.login_success);
        // With the latest agreement accepted, the user goes home. Otherwise
        // NewVersionDialog.showIfNeeded takes over and this screen stays open.
        boolean hasAgreeLatestAgreementVersion = stateHelper.hasAgreeLatestAgreementVersion();
        if (hasAgreeLatestAgreementVersion) {
            navigateToHome();
        } else {
            NewVersionDialog.showIfNeeded(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the user name field has this watcher. The clear icon appears on the right once the
        // trimmed text is non-empty: " a " shows it, while "  " hides it.
        if (TextUtils.isEmpty(s.toString().trim())) {
            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_icon_user),
                    null, null, null);
        } else {
            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_icon_user),
                    null, getResources().getDrawable(R.drawable.edit_text_icon_clear), null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.switch_network_environment) {
            // ACTION_MASK strips the pointer index, so second-finger down and up events match
            // these cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // On POINTER_DOWN, a count of 2 means a second finger just touched. On
                    // POINTER_UP the lifting finger is still counted, so 2 means one of two
                    // fingers is leaving.
                    if (event.getPointerCount() == 2) {
                        lastTouchTime = System.currentTimeMillis();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 2) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The hold must last more than 3000 ms. Down at 0 and up at 3500 arms the
                        // menu; up at exactly 3000 does not.
                        if (currentTimeMillis - lastTouchTime > 3000) {
                            networkMenuArmed = true;
                        }
                    }
            }
            // Consumes every event on this view so the whole touch sequence keeps arriving here.
            return true;
        }
        return false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
        // A pull-to-refresh load clears the cached install record; any other call does nothing.
        if (pullToRefresh) {
            installInfoCache.clearInstallInfo();
        }
    }

    @Override
    public void showModuleConfig(SysConfigResult.Config config) {
        // A null config or an empty URL opens nothing.
        if (config != null) {
            String url = config.getUrl();
            if(!TextUtils.isEmpty(url)) {
                PrirorexWebViewActivity.launch(this, url);
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
