/*
 * Reply listing configuration entries, each of which maps a module key to a title and a url.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 系统配置返回数据，每个模块对应一个网页地址
 */
public class SysConfigResult {

    private List<Config> data;

    public List<Config> getData() {
        return data;
    }

    /**
     * A static nested class, so it can be created without a SysConfigResult instance. It is
     * read-only here.
     */
    public static class Config {
        private String module;
        private String title;
        private String url;

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
