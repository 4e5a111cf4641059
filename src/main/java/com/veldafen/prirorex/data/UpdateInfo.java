/*
 * Read-only update reply telling whether a newer version exists. It also carries that version's
 * string, change notes, download url and a package hash.
 */
package com.veldafen.prirorex.data;

/**
 * 版本更新信息
 */
public class UpdateInfo {

    private boolean hasNewVersion;
    private String currentVersion;
    private String updateContent;
    private String downloadUrl;
    private String packageHash;

    /**
     * Named hasNewVersion instead of isHasNewVersion. Returns false when the field is unset.
     */
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageHash() {
        return packageHash;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
