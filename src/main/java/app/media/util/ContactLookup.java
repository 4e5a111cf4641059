/*
 * Resolves phone numbers to contact names, contact ids and photo ids through the contacts
 * provider, caching each result in a static map keyed by the normalized number. lookupContacts
 * calls lookupContact once per number and joins the names. lookupContact runs
 * normalizePhoneNumber, strips a five-character prefix, checks the cache and only then queries.
 * Misses are cached as well, with the number used as the name, and the cache is never cleared
 * here. The map is a plain HashMap with no locking.
 */
package app.media.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.veldafen.prirorex.data.ContactCacheInfo;

import java.util.HashMap;

import me.ralledor.fury.utils.LogUtils;

public class ContactLookup {
    /**
     * Created by the first lookupContact call and only ever added to.
     */
    private static HashMap<String, ContactCacheInfo> contactCache;

    public static ContactCacheInfo lookupContacts(Context context, String[] phoneNumbers) {
        String contactNames = null;
        long contactId = 0;
        long photoId = 0;

        int n = phoneNumbers.length;
        ContactCacheInfo info = null;
        // Names are joined with ';' in input order, so two numbers resolving to A and B give
        // "A;B". lookupContact never returns null, so every number adds a name.
        for (int i = 0; i < n; i++) {
            info = lookupContact(context, phoneNumbers[i]);
            if (info != null) {
                if (contactNames == null) {
                    contactNames = info.getContactName();
                } else {
                    contactNames = contactNames + ";" + info.getContactName();
                }
            }
        }

        // For exactly one number, the object from lookupContact is returned as is, and that object
        // is shared with the cache. Any other count builds a new object that carries only the
        // joined names and zero ids; with no numbers at all, the name is null.
        if (n != 1) {
            info = new ContactCacheInfo();
            info.setContactName(contactNames);
            info.setContactId(contactId);
            info.setPhotoId(photoId);
        }

        return info;
    }

    public static ContactCacheInfo lookupContact(Context context, String phoneNumber) {
        String contactName;
        long contactId = 0;
        long photoId = 0;

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
        };

        phoneNumber = normalizePhoneNumber(phoneNumber);
        // After normalization, a 16-character number starting with 12520 loses those five
        // characters, so 1252012345678901 becomes 12345678901.
        if (phoneNumber.startsWith("12520") && phoneNumber.length() == 16) {
            //去掉运营商前缀
            phoneNumber = phoneNumber.substring(5);
        }

        //check the cache
        ContactCacheInfo info = null;
        // The cache key is the number after both normalization and prefix stripping.
        if (ContactLookup.contactCache != null) {
            info = ContactLookup.contactCache.get(phoneNumber);
        } else {
            ContactLookup.contactCache = new HashMap<String, ContactCacheInfo>();
        }

        //query contact info
        if (info == null) {
            contactName = phoneNumber;
            Cursor cursor = null;
            try {
                // PHONE_NUMBERS_EQUAL lets the provider match numbers stored in other formats; the
                // number itself is passed as a selection argument.
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ?, 0)",
                        new String[]{phoneNumber},
                        null);

                if (cursor != null) {
                    // Only the first matching row is read. With no rows, the defaults stay: the
                    // number as the name and zero for both ids.
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                    }
                }
            } catch (Exception e) {
                // A failed query is logged, and the default entry is still cached below.
                LogUtils.error(e.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            info = new ContactCacheInfo();
            info.setContactId(contactId);
            info.setContactName(contactName);
            info.setPhotoId(photoId);
            ContactLookup.contactCache.put(phoneNumber, info);
        }

        return info;
    }

    /**
     * 通告号码中去除无用的号码
     *
     * @param phoneNumber 号码
     * @return 处理后的号码
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Dashes and spaces are removed first, then one country prefix, so "+86 138-0000"
            // becomes "1380000". A number that merely begins with 86 also loses those two digits.
            // Null or empty input is returned unchanged.
            String prePhone = phoneNumber.replaceAll("-", "");
            prePhone = prePhone.replaceAll(" ", "");
            if (prePhone.startsWith("86")) {
                phoneNumber = prePhone.substring(2);
            } else if (prePhone.startsWith("+86")) {
                phoneNumber = prePhone.substring(3);
            } else if (prePhone.startsWith("0086")) {
                phoneNumber = prePhone.substring(4);
            } else {
                phoneNumber = prePhone;
            }
        }
        return phoneNumber;
    }
}
