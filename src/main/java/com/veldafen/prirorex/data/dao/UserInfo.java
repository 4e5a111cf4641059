package com.veldafen.prirorex.data.dao;

/**
 * 当前登录用户的信息（流量、哈希数、实名认证），只存一行，主键为 1
 */
public class UserInfo {

    // 服务器返回的 JSON 里没有 id，Gson 经无参构造得到的对象主键仍是 1，insertOrReplace 覆盖同一行
    private Long id = 1L;

    private long space_use;

    private int hash_use;

    private String auth;

    private String url;

    public UserInfo(Long id, long space_use, int hash_use, String auth, String url) {
        this.id = id;
        this.space_use = space_use;
        this.hash_use = hash_use;
        this.auth = auth;
        this.url = url;
    }

    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSpaceUse() {
        return this.space_use;
    }

    public void setSpaceUse(long space_use) {
        this.space_use = space_use;
    }

    public int getHashUse() {
        return this.hash_use;
    }

    public void setHashUse(int hash_use) {
        this.hash_use = hash_use;
    }

    public String getAuth() {
        return this.auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
