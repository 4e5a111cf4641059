package com.veldafen.network;

import com.veldafen.prirorex.PrirorexApplicationLike;

import app.preferences.AppPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 网络请求环境
 */
public class NetworkEnvironment {

    public static final int ENV_PRODUCTION = 0; // 生产环境
    public static final int ENV_TEST = 1; // 测试环境
    public static final int ENV_DEVELOPMENT = 2; // 开发环境

    /**
     * Kept only in source, so it has no effect at runtime and lists no allowed values; callers
     * must pass one of the ENV_ constants themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvironmentType {
    }

    /**
     * These static fields are written only by setEnvironment and loadEnvironment; the URLs stay
     * null until loadEnvironment has run once.
     */
    private static int environment; // 当前环境
    private static String baseUrl;
    private static String httpBaseUrl;
    private static String fileUrl;
    private static String agentUrl;
    private static String staticUrl;

    // 生产环境
    private static final String PRODUCTION_HOST = "api.example";
    // 测试环境
    private static final String TEST_HOST = "api-test.example";
    // 开发环境
    private static final String DEVELOPMENT_HOST = "172.16.20.191";
    // 代理服务器地址及端口号 生产环境
    private static final String PRODUCTION_AGENT_HOST = "agent.example:8443";
    // 代理服务器地址及端口号 测试环境
    private static final String TEST_AGENT_HOST = "203.0.113.10:12446";
    // 代理服务器地址及端口号 开发环境
    private static final String DEVELOPMENT_AGENT_HOST = "203.0.113.10:12446";

    //生产环境
    private static final String PRODUCTION_STATIC_HOST = "static.example";
    // 测试环境
    private static final String TEST_STATIC_HOST = "static-test.example";

    /**
     * 设置当前环境
     *
     * @param env 环境类型
     */
    public static void setEnvironment(@EnvironmentType int env) {
        environment = env;
        // loadEnvironment rereads environment from AppPreferences, so afterwards getEnvironment
        // returns the stored preference value, not necessarily env.
        loadEnvironment();
    }

    /**
     * 获取当前环境
     *
     * @return 环境类型
     */
    public static int getEnvironment() {
        return environment;
    }

    /**
     * 获取当前环境名称
     *
     * @return 环境名称
     */
    public static String getEnvironmentName() {
        String text;
        // Any value outside the three constants yields "未知环境".
        switch (environment) {
            case ENV_DEVELOPMENT:
                text = "开发环境";
                break;
            case ENV_TEST:
                text = "测试环境";
                break;
            case ENV_PRODUCTION:
                text = "生产环境";
                break;
            default:
                text = "未知环境";
                break;
        }
        return text;
    }

    /**
     * @return HttpUrl
     */
    public static String getHttpBaseUrl() {
        return httpBaseUrl;
    }

    /**
     * 获取当前环境主机地址
     *
     * @return Base URL
     */
    public static String getBaseUrl() {
        return baseUrl;
    }


    public static String getStaticUrl() {
        return staticUrl;
    }

    public static String getFileUrl() {
        return fileUrl;
    }

    public static void loadEnvironment() {
        // Values other than 0, 1 and 2 match no case, so every URL keeps its previous value, which
        // is null on a first call.
        environment = AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication()).getEnvironmentValue();
        switch (environment) {
            case ENV_PRODUCTION:
                baseUrl = "https://" + PRODUCTION_HOST;
                // Plain HTTP on port 8063 next to the HTTPS baseUrl; in the test case both URLs
                // are the same HTTP address.
                httpBaseUrl = "http://" + PRODUCTION_HOST + ":" + 8063;
                // fileUrl is always baseUrl plus "/3/file/", so it follows that case's scheme and
                // port.
                fileUrl = baseUrl + "/3/file/";
                agentUrl = "https://" + PRODUCTION_AGENT_HOST; // 生产环境
                staticUrl = "https://"+PRODUCTION_STATIC_HOST;
                break;
            case ENV_DEVELOPMENT:
                baseUrl = "https://" + DEVELOPMENT_HOST;
                httpBaseUrl = "http://" + DEVELOPMENT_HOST + ":" + 80;
                fileUrl = baseUrl + "/3/file/";
                agentUrl = "http://" + DEVELOPMENT_AGENT_HOST;
                // Development has no static host of its own and reuses the test one.
                staticUrl="https://"+TEST_STATIC_HOST;
                break;
            case ENV_TEST:
                baseUrl = "http://" + TEST_HOST + ":" + 8063;
                httpBaseUrl = "http://" + TEST_HOST + ":" + 8063;
                fileUrl = baseUrl + "/3/file/";
                agentUrl = "https://" + TEST_AGENT_HOST; // 测试环境
                staticUrl="https://"+TEST_STATIC_HOST;
                break;
        }
        // 系统属性 evidence.server.url 指定时，所有地址都指向该服务器（本机的替代服务器）
        String serverUrl = System.getProperty("evidence.server.url");
        if (serverUrl != null) { baseUrl = httpBaseUrl = agentUrl = staticUrl = serverUrl; fileUrl = serverUrl + "/3/file/"; }
    }

    public static boolean isDevelopment() {
        return environment == ENV_DEVELOPMENT;
    }

    public static boolean isProduction() {
        return environment == ENV_PRODUCTION;
    }

    /**
     * @return 当前环境是不是Test
     */
    public static boolean isTest() {
        return environment == ENV_TEST;
    }

    public static String getAgentUrl(){
        return agentUrl;
    }

}
