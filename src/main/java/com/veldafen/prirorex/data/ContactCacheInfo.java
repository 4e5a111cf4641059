/*
 * Contact id, display name and photo id cached for a phone number; only the name can be read back.
 */
package com.veldafen.prirorex.data;

/**
 * 按电话号码查到的联系人缓存
 */
public class ContactCacheInfo {

    /**
     * The ids default to 0 until they are set.
     */
    private long contactId;
    private String contactName;
    private long photoId;

    public String getContactName() {
        return contactName;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
