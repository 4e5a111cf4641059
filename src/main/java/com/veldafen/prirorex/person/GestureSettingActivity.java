/*
 * Settings screen with a switch that turns the gesture pattern on or off and a row for changing
 * it, each launching GestureActivity in setup, close or update mode. Its state is read from the
 * record store on every onResume, so after GestureActivity finishes, the switch and row show
 * whether a pattern is now stored. A non-empty stored value counts as on. Clicks on the modify row
 * go through the aspect's around advice, and handleClick starts update mode.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.storage.TransferRecordStore;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.LinearView;
import com.veldafen.ui.SwitchButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GestureSettingActivity extends BaseActivity {

    private LinearView switchView;
    private LinearView modifyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, GestureSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the store each time instead of caching, because GestureActivity changes it while this
     * screen is in the background. Example: closing the pattern stores an empty string, so on
     * return the switch is off and the modify row is gone.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(TransferRecordStore.getInstance().getGesturePassword2())) {
            switchView.setSwitchState(true);
            modifyView.setVisibility(View.VISIBLE);
        } else {
            switchView.setSwitchState(false);
            modifyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        switchView = (LinearView) findViewById(R.id.linear_switch);
        modifyView = (LinearView) findViewById(R.id.linear_modify);
        modifyView.setOnClickListener(this);

        switchView.setSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOn) {
                // The switch only launches a screen; if the user backs out of GestureActivity
                // unchanged, initViews in onResume puts the switch back to the stored state.
                if (isOn) {
                    // Skip is not offered when setup starts from settings.
                    GestureActivity.startForSetup(getContext(), false);
                } else {
                    GestureActivity.startForClose(getContext());
                }
            }
        });
    }

    // Woven click handler: the click is routed through the aspect's around advice.
    @Override
    public void onClick(View v) {
        try {
            LogAndDebounceAspect.aspectOf().aroundOnClick(new GestureSettingClickAdvice(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only the modify row is handled; any other view id is ignored.
     */
    static final void handleClick(GestureSettingActivity gestureSettingActivity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.linear_modify) {
            GestureActivity.startForUpdate(gestureSettingActivity.getContext());
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    static {
        // The field set by initPointcuts is declared later but has no initializer, so it is not
        // reset after this block assigns it.
        initPointcuts();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound here because onResume, which follows onCreate, calls initViews on
        // them.
        setContentView(R.layout.activity_gesture_setting);
        onPostSetContent();
    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    private static void initPointcuts() {
        Factory factory = new Factory("GestureSettingActivity.java", GestureSettingActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.GestureSettingActivity", "android.view.View", "v", "", "void"), 69);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
