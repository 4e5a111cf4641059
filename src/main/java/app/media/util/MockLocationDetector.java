package app.media.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 定位相关工具类
 *
 */
public class MockLocationDetector {

    //模拟定位APP软件包名列表
    private static String[] MOCK_APP_PACKAGES = new String[]{
            "com.txy.anywhere",
            "com.deniu.daniu",
            "com.deniu.multi",
            "top.a1024bytes.mockloc.ca.pro",
            "com.sadjoke.fake",
            "com.xiaoya.xndw",
            "net.superal",
            "net.anylocation",
            "com.felix.dingmock",
    };

    /**
     * 是否有模拟定位软件
     *
     * @param ctx 当前上下文对象
     * @return 是否有模拟定位软件，{@code true}代表有，{@code false}代表没有。
     */
    public static boolean hasMockApps(Context ctx) {
        //逐个检查模拟定位软件是否已安装
        for (String pkn : MOCK_APP_PACKAGES) {
            boolean installed = isPackageInstalled(ctx, pkn);
            if (installed) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启模拟位置
     *
     * @param ctx system android context
     * @return {@code true} mock success.
     */
    public static boolean enableTestProvider(Context ctx) {
        //判断是否开启模拟定位功能,低版本未开启时直接返回,高版本直接尝试
        boolean isOpenMockLocation = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        // On API 22 and below, the developer mock-location setting must be on. Above that, the
        // setting is not consulted and the outcome depends on addTestProvider.
        if (!isOpenMockLocation && Build.VERSION.SDK_INT <= 22) {
            return false;
        }
        // If the app is not permitted to mock locations, SecurityException is thrown and the
        // method returns false. Other exceptions reach the caller.
        try {
            LocationManager locationManager = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
            LocationProvider oldTestProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            //如果provider已经存在，则沿用其属性添加测试provider
            if (oldTestProvider != null) {
                locationManager.addTestProvider(
                        oldTestProvider.getName(),
                        oldTestProvider.requiresNetwork(),
                        oldTestProvider.requiresSatellite(),
                        oldTestProvider.requiresCell(),
                        oldTestProvider.hasMonetaryCost(),
                        oldTestProvider.supportsAltitude(),
                        oldTestProvider.supportsSpeed(),
                        oldTestProvider.supportsBearing(),
                        oldTestProvider.getPowerRequirement(),
                        oldTestProvider.getAccuracy());
            }
            else {
                //否则直接构造gps测试
                locationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                        true, true,
                        false, false, true,
                        true, true,
                        Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
            }
            //模拟可用
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            //设置测试provider状态为可用
            locationManager.setTestProviderStatus("gps",
                    LocationProvider.AVAILABLE, null, System.currentTimeMillis());
            return true; //成功返回
        }
        catch (SecurityException ignore) {
        }
        return false;
    }

    /**
     * Returns true only when the package has at least one activity matching an empty intent. A
     * package with no activities reports false.
     */
    public static boolean isPackageInstalled(Context context, String packagName) {
        Intent intent = new Intent();
        intent.setPackage(packagName);
        List<ResolveInfo> infoList;
        // API 23 and above uses MATCH_ALL, so activities without the default category also count.
        // Older versions match only default-category activities.
        if (Build.VERSION.SDK_INT > 22) {
            infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        }
        else {
            infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        return infoList != null && infoList.size() > 0;
    }
}
