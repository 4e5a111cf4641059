/*
 * Keeps track of every live activity and of the ones currently resumed, and uses the time between
 * a pause and the next resume to force the user to verify again. The lifecycle callbacks fill two
 * synchronized lists, but only once this singleton is registered as the Application's
 * ActivityLifecycleCallbacks. onActivityPaused records a timestamp, and onActivityResumed compares
 * it with SESSION_TIMEOUT_MS to launch the fingerprint or gesture screen. The verification flag in
 * PrirorexApplicationLike stops new pause times from being recorded while a check is pending. The
 * created list also supports finishing activities in bulk or by class name, and returning the
 * newest one.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.fingerprint.FingerprintAuthenticator;
import app.media.util.ScreenUtils;
import app.storage.TransferRecordStore;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.fingerprint.FingerprintActivity;
import com.veldafen.prirorex.fingerprint.FingerprintAuthenticateActivity;
import com.veldafen.prirorex.login.ChooseOtherLoginMethodActivity;
import com.veldafen.prirorex.login.LoginActivity;
import com.veldafen.prirorex.login.RegisterActivity;
import com.veldafen.prirorex.login.SmsLoginOrRegisterActivity;
import com.veldafen.prirorex.login.SplashActivity;
import com.veldafen.prirorex.person.GestureActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks{

    /**
     * Largest gap allowed between the recorded pause and a resume: 90000 ms is 90 seconds, and
     * only a strictly larger gap triggers verification.
     */
    public static final long SESSION_TIMEOUT_MS = 90000;

    /**
     * Activities in creation order, added on create and removed on destroy, so the last element is
     * the newest activity still alive.
     */
    private List<Activity> createdActivities =
            Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * Activities between resume and pause; an empty list means no screen is in the foreground.
     */
    private List<Activity> resumedActivities =
            Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * Time of the last pause recorded outside a verification, with 0 meaning none; a resume that
     * leaves no verification pending resets it to 0.
     */
    private long lastPausedTime;

    private ActivityTracker() {

    }

    private static ActivityTracker instance;

    /**
     * The null check is repeated inside the class lock so that two threads racing here cannot each
     * create a tracker.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Calls finish on every tracked activity that is not already finishing, then ends the process.
     * An exception in the loop is printed, and System.exit still runs.
     */
    public void finishAllAndExit() {
        try {
            for (Activity activity : createdActivities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);//最后调用该方法,真正的退出app
    }

    /**
     * Same loop as finishAllAndExit but without exiting, so the process keeps running after the
     * activities are asked to finish.
     */
    public void finishAllActivities() {
        try {
            for (Activity activity : createdActivities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否当前没有任何界面被显示
     */
    public boolean isNoActivityResumed() {
        return resumedActivities.size() == 0;
    }

    /**
     * 当前有任何界面被显示
     */
    public boolean hasResumedActivity() {
        return resumedActivities.size() != 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removed first, so isNoActivityResumed is true from this pause until the next resume.
        resumedActivities.remove(activity);
        // While a verification is pending the old timestamp is kept, so pausing for the
        // verification screen does not restart the clock.
        if (!PrirorexApplicationLike.isSecurityVerify()) {
            lastPausedTime =ScreenUtils.getCurrentTime(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities.add(activity);
        enforceSecurityCheck(activity);
    }

    /**
     * Example: paused at 1,000,000 and resumed at 1,100,000 gives a gap of 100,000, which is above
     * 90,000, so an ordinary screen is checked. Resumed at 1,050,000 the gap is 50,000, nothing
     * launches and the timestamp resets. The eight listed login, splash, registration and
     * verification screens are never checked.
     */
    private void enforceSecurityCheck(Activity activity) {
        long currentTime = ScreenUtils.getCurrentTime(activity.getApplicationContext());
        if (lastPausedTime != 0 && (currentTime - lastPausedTime > SESSION_TIMEOUT_MS)
                && !(activity instanceof SplashActivity)
                && !(activity instanceof LoginActivity)
                && !(activity instanceof SmsLoginOrRegisterActivity)
                && !(activity instanceof RegisterActivity)
                && !(activity instanceof FingerprintActivity)
                && !(activity instanceof GestureActivity)
                && !(activity instanceof FingerprintAuthenticateActivity)
                && !(activity instanceof ChooseOtherLoginMethodActivity)) {
            // 进行指纹验证时不判断手势密码
            FingerprintAuthenticator fingerprintAuthenticator = new FingerprintAuthenticator(activity);
            LoginAccount account = TransferRecordStore.getInstance().getCurrentAccount();
            // With no current account nothing launches, the flag stays unset, and the timestamp is
            // cleared below.
            if (account != null) {
                // Fingerprint takes priority when the device supports it and the account has set
                // it. The flag is raised before launching, so the pause caused by the launch does
                // not overwrite lastPausedTime.
                if (fingerprintAuthenticator.isFingerprintAvailable() && account.getHasSetFingerprint()) {
                    PrirorexApplicationLike.setSecurityVerify(true);
                    FingerprintActivity.launch(activity);
                } else if (!TextUtils.isEmpty(account.getGesturePassword())) {//已经设置手势密码
                    PrirorexApplicationLike.setSecurityVerify(true);
                    GestureActivity.startForOpen(activity);
                }
            }
        }
        if (!PrirorexApplicationLike.isSecurityVerify()) {//安全验证触发重置安全验证的时间
            lastPausedTime = 0;
        }
    }

    /**
     * 根据Activity的类名结束
     */
    public void finishActivityByName(String activityName) {
        if (createdActivities == null || createdActivities.isEmpty()) {
            return;
        }
        // Matches the simple class name ignoring case, so "loginactivity" matches LoginActivity.
        // Only the first match in creation order is finished, and a null activityName throws on a
        // non-empty list.
        for (Activity activity : createdActivities) {
            if (activityName.equalsIgnoreCase(activity.getClass().getSimpleName()) ) {
                activity.finish();
                break;
            }
        }
    }

    /**
     * 获取栈顶的activity
     */
    public Activity getTopActivity() {
        // Returns the newest activity by creation, which need not be the resumed one, or null when
        // none are tracked.
        if (createdActivities == null || createdActivities.isEmpty()) {
            return null;
        }
        return createdActivities.get(createdActivities.size() - 1);
    }
}
