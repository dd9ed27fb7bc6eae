/*
 * Keeps an in-memory copy of the device address book, read from the contacts provider's phone
 * rows, keyed by contact id and kept in read order. reloadAllContacts rebuilds the map, works out
 * which numbers were not present before, marks the cache loaded, and then notifies the listeners.
 * Number lookups compare only the digits and a leading plus sign. One shared instance comes from
 * getInstance.
 */
package com.belrozo.videobox.ptapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's address book, read through the contacts provider when the app may read contacts,
 * with lookups by phone number. Listeners hear when a reload finishes.
 */
public class ABContactsCache {

    public interface IABContactsCacheListener {
        void onContactsCacheUpdated();
    }

    /** One address-book person. */
    public static class Contact {
        /**
         * The shared placeholder that invalidInstance returns, with id -1 and no name or numbers.
         */
        private static final Contact INVALID = new Contact(-1, "");

        public final int contactId;
        @NonNull
        public final String displayName;
        @NonNull
        public final List<String> phoneNumbers = new ArrayList<>();

        public Contact(int contactId, @NonNull String displayName) {
            this.contactId = contactId;
            this.displayName = displayName;
        }

        @NonNull
        public static Contact invalidInstance() {
            return INVALID;
        }

        @NonNull
        public List<String> getPhoneNumberList() {
            // Returns the live list, not a copy.
            return phoneNumbers;
        }

        @Nullable
        public String getDisplayPhoneNumber() {
            // The first number read for the contact, or null when it has none.
            return phoneNumbers.isEmpty() ? null : phoneNumbers.get(0);
        }
    }

    @Nullable
    private static ABContactsCache instance;

    @NonNull
    private final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    @NonNull
    private final List<String> newPhoneNos = new ArrayList<>();
    /**
     * No duplicates or nulls are stored; addListener checks for both.
     */
    @NonNull
    private final List<IABContactsCacheListener> listeners = new ArrayList<>();
    /**
     * Set by the first reload that gets a context, even when the permission was missing and
     * nothing was read.
     */
    private boolean cached;

    @NonNull
    public static synchronized ABContactsCache getInstance() {
        if (instance == null) {
            instance = new ABContactsCache();
        }
        return instance;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean needReloadAll() {
        return !cached;
    }

    public void addListener(@Nullable IABContactsCacheListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable IABContactsCacheListener listener) {
        listeners.remove(listener);
    }

    /** Numbers that appeared in the last reload and were not there before. */
    @NonNull
    public List<String> getNewPhoneNos() {
        // A copy, so callers cannot change the cache's list.
        return new ArrayList<>(newPhoneNos);
    }

    /** Reads the address book again; without the contacts permission it stays empty. */
    public boolean reloadAllContacts() {
        // Without a global context nothing changes, the cache stays unloaded, and no listener is
        // told.
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return false;
        }
        // The old numbers are gathered before the map is replaced, so they can be compared with
        // the new ones below.
        List<String> oldNumbers = new ArrayList<>();
        for (Contact c : contacts.values()) {
            oldNumbers.addAll(c.phoneNumbers);
        }
        Map<Integer, Contact> read = new LinkedHashMap<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The provider returns one row per phone number, so a contact with two numbers gives
            // two rows that share a contact id.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Indices 0 to 2 follow the projection order: id, name, number.
                        int id = cursor.getInt(0);
                        // Rows with an id seen before add their number to that contact and keep
                        // the first name.
                        Contact c = read.get(id);
                        if (c == null) {
                            String name = cursor.getString(1);
                            c = new Contact(id, name == null ? "" : name);
                            read.put(id, c);
                        }
                        String number = cursor.getString(2);
                        if (number != null) {
                            c.phoneNumbers.add(number);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // The old map is replaced only after the read finishes, so a failed query cannot leave it
        // half-filled.
        contacts.clear();
        contacts.putAll(read);
        newPhoneNos.clear();
        // Numbers are compared as raw strings. For example, before {"555-1234"} and after
        // {"555-1234", "555 9876"}, the new list is ["555 9876"]. "5551234" would also count as
        // new, and on the first load every number is new.
        for (Contact c : contacts.values()) {
            for (String n : c.phoneNumbers) {
                if (!oldNumbers.contains(n)) {
                    newPhoneNos.add(n);
                }
            }
        }
        cached = true;
        // Listeners are called from a copy, so one can remove itself during the call.
        for (IABContactsCacheListener l : new ArrayList<>(listeners)) {
            l.onContactsCacheUpdated();
        }
        return true;
    }

    @Nullable
    public Contact getContactById(int contactId) {
        return contacts.get(contactId);
    }

    /** The first person with this number, the digits compared without spaces or dashes. */
    @Nullable
    public Contact getFirstContactByPhoneNumber(@Nullable String number) {
        if (number == null) {
            return null;
        }
        String wanted = digits(number);
        // Input with no digits at all, such as "---", matches nothing.
        if (wanted.isEmpty()) {
            return null;
        }
        // A linear scan in read order; the first contact with a matching number wins.
        for (Contact c : contacts.values()) {
            for (String n : c.phoneNumbers) {
                if (wanted.equals(digits(n))) {
                    return c;
                }
            }
        }
        return null;
    }

    @NonNull
    private static String digits(@NonNull String number) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            // A plus sign is kept only when it comes before every digit. For example, "+1 (555)
            // 123-4567" becomes "+15551234567" and "1+2" becomes "12".
            if (Character.isDigit(ch) || (ch == '+' && sb.length() == 0)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
