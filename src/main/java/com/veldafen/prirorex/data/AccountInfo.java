/*
 * Holds an account name and a password fixed at construction; both can only be read through
 * getters.
 */
package com.veldafen.prirorex.data;

/**
 * 保存的登录账号和密码
 */
public class AccountInfo {

    private String account;
    private String password;

    public AccountInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
