/*
 * Static holder for the Application and the Dagger component, which PrirorexApplication.onCreate
 * writes through the package-private fields. It also holds a security-verification flag. Until
 * onCreate runs, both getters return null.
 */
package com.veldafen.prirorex;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import app.di.evidence.AppComponent;

/**
 * 应用级的全局对象：Application、Dagger 组件、悬浮窗的 WindowManager、安全验证状态。
 * 由 PrirorexApplication.onCreate 设置。
 */
public class PrirorexApplicationLike {

    static Application application;
    static AppComponent daggerComponent;

    /**
     * 正在进行指纹或手势验证
     */
    private static boolean securityVerify;

    public static AppComponent getDaggerComponent() {
        return daggerComponent;
    }

    public static Application getPrirorexApplication() {
        return application;
    }

    public static WindowManager getWindowManager() {
        // Throws if called before the application is set, since the system service is looked up on
        // it.
        return (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 每次返回新的参数，调用者各自设置
     */
    public static WindowManager.LayoutParams getWindowManagerParams() {
        return new WindowManager.LayoutParams();
    }

    public static boolean isSecurityVerify() {
        return securityVerify;
    }

    /**
     * The flag changes only through this setter.
     */
    public static void setSecurityVerify(boolean verify) {
        securityVerify = verify;
    }
}
