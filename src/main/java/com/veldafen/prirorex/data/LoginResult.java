/*
 * Holds the data returned after a login as plain mutable fields, each read and written only
 * through its own getter and setter with no checks or derived values. Fields keep snake_case
 * names, but the accessors mix styles: some keep the underscore form (getAccess_token,
 * getUser_name) and others are camelCase (getAgreementVersion, getStampStatus), so callers must
 * use each accessor name as it stands. Nothing here compares agreement_version with
 * system_agreement_version or turns expires and time into one another.
 */
package com.veldafen.prirorex.data;

/**
 * 登录返回数据
 */
public class LoginResult {

    private String access_token;
    private String expires;
    /**
     * time is a long while expires is a String, and the class never converts between them or fills
     * either one itself.
     */
    private long time;
    private String url;
    private String flush_token;
    private String userId;
    private String user_name;
    /**
     * Until a setter runs, every boolean flag here reads false and every int field reads 0, so an
     * unset result reports all features off and both agreement versions as 0.
     */
    private boolean is_debtor;
    private boolean is_primary;
    private boolean is_agreement;
    private int stamp_status;
    private int agreement_version; //当前用户同意的协议版本
    private int system_agreement_version; //当前服务器端最新的协议版本
    private String user_type;
    private boolean has_evidence_bag; //证据保全
    private boolean has_fq_notary;
    private boolean has_entrust_notary; //委托公证
    private boolean has_ipr_protection;

    public String getAccess_token() {
        return access_token;
    }

    public int getAgreementVersion() {
        return agreement_version;
    }

    public String getExpires() {
        return expires;
    }

    public String getFlush_token() {
        return flush_token;
    }

    public int getStampStatus() {
        return stamp_status;
    }

    public int getSystemAgreementVersion() {
        return system_agreement_version;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public boolean isAgreement() {
        return is_agreement;
    }

    public boolean isDebtor() {
        return is_debtor;
    }

    public boolean isHas_entrust_notary() {
        return has_entrust_notary;
    }

    public boolean isHas_evidence_bag() {
        return has_evidence_bag;
    }

    public boolean isHas_fq_notary() {
        return has_fq_notary;
    }

    public boolean isHas_ipr_protection() {
        return has_ipr_protection;
    }

    public boolean isPrimary() {
        return is_primary;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Writes is_agreement; the matching getter is isAgreement, not an underscore-style name.
     */
    public void setAgreement(boolean agreement) {
        is_agreement = agreement;
    }

    public void setAgreementVersion(int agreementVersion) {
        this.agreement_version = agreementVersion;
    }

    public void setDebtor(boolean debtor) {
        is_debtor = debtor;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setFlush_token(String flush_token) {
        this.flush_token = flush_token;
    }

    public void setHas_entrust_notary(boolean has_entrust_notary) {
        this.has_entrust_notary = has_entrust_notary;
    }

    public void setHas_evidence_bag(boolean has_evidence_bag) {
        this.has_evidence_bag = has_evidence_bag;
    }

    public void setHas_fq_notary(boolean has_fq_notary) {
        this.has_fq_notary = has_fq_notary;
    }

    public void setHas_ipr_protection(boolean has_ipr_protection) {
        this.has_ipr_protection = has_ipr_protection;
    }

    /**
     * Named setIsPrimary while its getter is isPrimary; both act on the is_primary field.
     */
    public void setIsPrimary(boolean isPrimary) {
        is_primary = isPrimary;
    }

    public void setStampStatus(int stampStatus) {
        this.stamp_status = stampStatus;
    }

    public void setSystemAgreementVersion(int systemAgreementVersion) {
        this.system_agreement_version = systemAgreementVersion;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
