/*
 * Builds the app-wide state when the process starts, in the order that the singletons depend on.
 */
package com.veldafen.prirorex;

import android.app.Application;

import app.activity.ActivityTracker;
import app.di.AppModule;
import app.di.evidence.DaggerEvidenceComponent;
import app.storage.DatabaseManager;

import com.veldafen.network.NetworkEnvironment;

import me.ralledor.fury.utils.ToastUtils;

/**
 * 应用入口：建立 Dagger 组件、载入网络环境、打开数据库、登记界面跟踪
 */
public class PrirorexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application and component are set first because singletons such as DownloadManager
        // and HashTask read them in their constructors.
        PrirorexApplicationLike.application = this;
        PrirorexApplicationLike.daggerComponent = DaggerEvidenceComponent.builder()
                .component(new AppModule(this))
                .build();
        // API 接口的基础地址在接口首次加载时读取，须在任何请求之前载入
        NetworkEnvironment.loadEnvironment();
        DatabaseManager.getInstance().init(this);
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
