/*
 * Gson target for the banner list. results holds one BannerResult per banner, and every banner
 * field is a plain string.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 首页轮播图返回数据
 */
public class BannerList {

    /**
     * Null, not empty, when the response has no results key.
     */
    private List<BannerResult> results;

    public List<BannerResult> getResults() {
        return results;
    }

    /**
     * 一张轮播图：img 为文本编码的图片，prf 为点击动作（url/normal 打开网页，navigate/package 购买套餐）
     */
    public static class BannerResult {
        private String img;
        private String prf;
        private String url;

        public String getImg() {
            return img;
        }

        public String getPrf() {
            return prf;
        }

        public String getUrl() {
            return url;
        }
    }
}
