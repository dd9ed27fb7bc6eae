/*
 * Resolves phone numbers to display names and address-book items by searching the address-book
 * contact cache and querying the messenger for matching buddies, and keeps valid results in a
 * per-number cache. getDisplayNameWithCache goes through getSearchResultWithCache, which returns a
 * cached result or calls searchByNumber and stores what it finds; the static lookups search afresh
 * every time. numberCache and buddyNumbers are shared with two listeners that evict stale entries
 * when the address book or buddy info changes, then report the affected keys to registered
 * SearchResultListeners.
 */
package com.belrozo.videobox.sip;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos.NumberMatchedBuddyItem;
import com.belrozo.videobox.ptapp.PTAppProtos.NumberMatchedBuddyItemList;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ICloudSIPCallNumber;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmCountryRegionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class PhoneSearchHelper {
    private static final String LOG_TAG = "ZMPhoneSearchHelper";

    /**
     * Created eagerly with the class, so the constructor registers with the contact cache and the
     * messenger once, when PhoneSearchHelper is first used.
     */
    private static final PhoneSearchHelper INSTANCE = new PhoneSearchHelper();

    /**
     * Maps each searched number to its result; only results that exist and pass isValid are
     * stored, so a number that found nothing is searched again on every uncached lookup.
     */
    private HashMap<String, PhoneSearchResult> numberCache = new HashMap<>();

    /**
     * Maps a buddy jid to the numbers whose cached result carries that buddy, so a change to one
     * buddy can evict all of its numbers at once.
     */
    private HashMap<String, HashSet<String>> buddyNumbers = new HashMap<>();

    public static PhoneSearchHelper getInstance() {
        return INSTANCE;
    }

    private PhoneSearchHelper() {
        registerListeners();
    }

    private void registerListeners() {
        ABContactsCache.getInstance().addListener(this.contactCacheListener);
        ZoomMessengerUI.getInstance().addListener(messengerListener);
    }

    /**
     * When the address book changes, evicts each cached result that holds a contact and collects
     * its number; results without a contact stay cached.
     */
    private ABContactsCache.IABContactsCacheListener contactCacheListener = new ABContactsCache.IABContactsCacheListener() {
        @Override
        public void onContactsCacheUpdated() {
            ZMLog.i(LOG_TAG, "[onContactsCacheUpdated]");
            Set<String> numbers = new HashSet<>();
            // Keys are copied before the loop because entries are removed inside it; removing
            // while iterating the live keySet in a for-each would throw
            // ConcurrentModificationException.
            List<String> keys = new ArrayList<>(numberCache.keySet());
            for (String key : keys) {
                PhoneSearchResult result = numberCache.get(key);
                if (result == null || result.getContact() == null) {
                    continue;
                }
                numberCache.remove(key);
                numbers.add(result.getNumber());
            }
            // Newly added address-book numbers are reported too, even though they were never
            // cached, so listeners showing them can look them up again.
            List<String> tmpList = ABContactsCache.getInstance().getNewPhoneNos();
            if (tmpList != null && !tmpList.isEmpty()) {
                numbers.addAll(tmpList);
            }
            notifyNumberCacheUpdated(numbers);
        }
    };

    private ZoomMessengerUI.SimpleZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        // The jid is used directly as a numberCache key; on a hit the buddy's number set and that
        // entry are dropped and only the jid is reported.
        @Override
        public void onIndicateBuddyInfoUpdated(String jid) {
            super.onIndicateBuddyInfoUpdated(jid);
            PhoneSearchResult result = numberCache.get(jid);
            if (result != null) {
                NumberMatchedBuddyItem buddyItem = result.getBuddyItem();
                if (buddyItem != null) {
                    buddyNumbers.remove(buddyItem.getJid());
                }
                numberCache.remove(jid);

                Set<String> tmp = new HashSet<>();
                tmp.add(jid);
                notifyNumberCacheUpdated(tmp);
            }
        }

        // Evicts every number recorded for this buddy and reports that same set; does nothing when
        // the buddy has no recorded numbers.
        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
            super.onIndicateInfoUpdatedWithJID(jid);
            HashSet<String> numberSet = buddyNumbers.get(jid);
            if (ZmCollectionsUtils.isCollectionEmpty(numberSet)) {
                return;
            }
            // The mapping is removed before the loop, but the local numberSet reference still
            // holds the numbers for eviction and for the notification.
            buddyNumbers.remove(jid);
            for (String number: numberSet) {
                numberCache.remove(number);
            }
            notifyNumberCacheUpdated(numberSet);
        }
    };

    /**
     * Listeners receive a non-empty set of numbers or jids whose cached entries were dropped or
     * that may now resolve differently, and should look them up again.
     */
    public interface SearchResultListener extends IListener {
        /**
         *
         * @param numbers numbers that need to be updated
         */
        void onNumberCacheUpdated(Set<String> numbers);
    }

    private ListenerList listeners = new ListenerList();

    /**
     * Null is ignored; an object already registered, matched by identity, is removed before being
     * added again, so adding the same listener twice does not leave two registrations.
     */
    public final void addListener2(@Nullable SearchResultListener l) {
        if (l == null) {
            return;
        }

        IListener[] listeners2 = this.listeners.getAll();
        for (int i = 0; i < listeners2.length; i++) {
            if(listeners2[i] == l) {
                removeListener((SearchResultListener) listeners2[i]);
            }
        }

        listeners.add(l);
    }

    public final void removeListener(SearchResultListener l) {
        listeners.remove(l);
    }

    private void notifyNumberCacheUpdated(Set<String> numbers) {
        ZMLog.i(LOG_TAG, "[notifyNumberCacheUpdated]number size:%s",
                numbers != null ? numbers.size() : 0);
        // Null and empty sets stop here, so listeners only ever see a set with at least one entry.
        if (ZmCollectionsUtils.isCollectionEmpty(numbers)) {
            return;
        }

        Object[] listeners = this.listeners.getAll();
        if (listeners != null) {
            // Every listener gets the same Set instance, so one listener changing it would alter
            // what later listeners receive.
            for (Object listener: listeners) {
                ((SearchResultListener)listener).onNumberCacheUpdated(numbers);
            }
        }
    }

    /**
     * With skipSearch true, returns only a cached name and null on a miss without querying
     * contacts or the messenger; otherwise a miss triggers a full search.
     */
    public final String getDisplayNameWithCache(String number, boolean skipSearch) {
        ZMLog.i(LOG_TAG, "[getDisplayNameWithCache] %s,%b", number, skipSearch);
        PhoneSearchHelper.PhoneSearchResult phoneSearchResult = getSearchResultWithCache(number, skipSearch);
        return phoneSearchResult == null ? null : phoneSearchResult.getDisplayName();
    }


    /**
     * An empty number gives null. A cached result wins; with skipSearch a miss returns null.
     * Otherwise a search runs and only a valid result is cached, so two calls with "1234" that
     * matches a contact search once and the second returns the cached object.
     */
    private PhoneSearchResult getSearchResultWithCache(String number, boolean skipSearch) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        PhoneSearchResult result = numberCache.get(number);
        if (skipSearch || result != null) {
            return result;
        }

        result = searchByNumber(number);
        if (result == null || !result.isValid()) {
            return result;
        }

        cacheSearchResult(number, result);
        return result;
    }

    /**
     * Records the number under its buddy's jid before storing the result, keeping buddyNumbers in
     * step with numberCache for later eviction by jid.
     */
    private void cacheSearchResult(String number, PhoneSearchResult result) {
        NumberMatchedBuddyItem buddyItem = result.getBuddyItem();
        if (buddyItem != null) {
            HashSet<String> numberSet = buddyNumbers.get(buddyItem.getJid());
            if (numberSet == null) {
                numberSet = new HashSet<>();
                buddyNumbers.put(buddyItem.getJid(), numberSet);
            }
            numberSet.add(number);
        }
        numberCache.put(number, result);
    }


    /**
     * Always searches afresh, neither reading nor filling numberCache; empty input yields an empty
     * string rather than null.
     */
    public static String getDisplayNameByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        PhoneSearchResult phoneSearchResult = searchByNumber(number);
        String name = phoneSearchResult == null ? null : phoneSearchResult.getDisplayName();
        return ZmStringUtils.safeString(name);
    }

    /**
     * 通过手机号查询通讯录或者IM联系人列表
     *
     * @param number 手机号
     * @return [通讯录联系人或者IM信息]
     */
    @Nullable
    public static PhoneSearchResult searchByNumber(@Nullable String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        ZMLog.i(LOG_TAG, "[searchByNumber] number:%s", number);
        // Everything from the first '@' on is dropped, so "1234@host" is searched as "1234".
        int index = number.indexOf("@");
        if (index >= 0) {
            number = number.substring(0, index);
        }

        PhoneSearchResult result = new PhoneSearchResult(number);
        // The order depends on the number's form: non-international numbers query buddies first
        // and then the address book, while international numbers check the address book first and
        // query buddies only when no contact matched.
        boolean isPhoneNumber = PhoneNumberFormatter.isInternationalNumber(number);

        if (!isPhoneNumber) {
            searchZoomBuddyByNumber(number);
            // The buddy item is cleared right after the buddy query, so in both branches the
            // result's validity rests on the contact.
            result.clearBuddyItem();
            ABContactsCache.Contact contact = getContactFromPABByNumber(number);
            result.setContact(contact);
        } else {
            ABContactsCache.Contact contact = getContactFromPABByNumber(number);
            result.setContact(contact);
            if (contact == null) {
                searchZoomBuddyByNumber(number);
                result.clearBuddyItem();
            }
        }
        // Callers receive either a valid result or null, never an empty result.
        return result.isValid() ? result : null;
    }

    /**
     * Returns the matched contact's display name trimmed of surrounding spaces, or null when there
     * is no contact or the name is empty.
     */
    @Nullable
    private static String getDisplayNameFromPABByNumber(String number) {
        ZMLog.i(LOG_TAG, "[getDisplayNameFromPABByNumber] number:%s", number);
        ABContactsCache.Contact contact = getContactFromPABByNumber(number);
        if (contact != null && !ZmStringUtils.isEmptyOrNull(contact.displayName)) {
            ZMLog.i(LOG_TAG, "[getDisplayNameFromPABByNumber] contact.hasPhoneNumber(%s),displayName:%s",
                    number, contact.displayName);
            return contact.displayName.trim();
        }
        return null;
    }

    @Nullable
    private static ABContactsCache.Contact getContactFromPABByNumber(String number) {
        ZMLog.i(LOG_TAG, "[getContactFromPABByNumber] number:%s", number);
        String localNumber = number;
        boolean isInternational = PhoneNumberFormatter.isInternationalNumber(localNumber);
        // Numbers not in international form are first passed to formatNumber with the device's ISO
        // country code; international numbers are looked up unchanged.
        if (!isInternational) {
            Context context = VideoBoxApplication.getNonNullInstance();
            String countryCode = ZmCountryRegionUtils.getIsoCountryCode(context);
            localNumber = PhoneNumberFormatter.formatNumber(localNumber, countryCode, "");
        }
        ABContactsCache cache = ABContactsCache.getInstance();
        // Only the first contact holding this number is returned; others sharing it are ignored.
        ABContactsCache.Contact contact = cache.getFirstContactByPhoneNumber(localNumber);

        // Logging only; a contact with an empty name is still returned.
        if (contact != null && !ZmStringUtils.isEmptyOrNull(contact.displayName)) {
            ZMLog.i(LOG_TAG, "[getContactFromPABByNumber] number:%s,displayName:%s",
                    localNumber, contact.displayName);
        } else {
            ZMLog.i(LOG_TAG, "[getContactFromPABByNumber] number:%s,No contact", localNumber);
        }

        return contact;
    }

    @Nullable
    private static String getDisplayNameFromIMContactByNumber(String number) {
        ZMLog.i(LOG_TAG, "[getDisplayNameFromIMContactByNumber] number:%s", number);
        getZoomBuddyByNumber(number);
        return null;
    }

    /**
     * Finds an address-book item for a number. With no search result it falls back to the
     * signed-in user, returned only when the number equals the user's extension, company number or
     * one of the direct numbers. With a valid result the messenger buddy is preferred, and the
     * contact is used when no buddy resolves.
     */
    @Nullable
    public static IMAddrBookItem getIMAddrBookItemByNumber(String phoneNumber) {
        ZMLog.i(LOG_TAG, "[getIMAddrBookItemByNumber] phoneNumber:%s", phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        PhoneSearchResult result = searchByNumber(phoneNumber);
        if (result == null) {
            ZoomBuddy myself = null;
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                myself = zoomMessenger.getMyself();
                if (myself != null) {
                    ICloudSIPCallNumber cloudSIPCallNumber = myself.getCloudSIPCallNumber();
                    if (cloudSIPCallNumber != null) {
                        // The empty branches keep myself set, so an extension or company-number
                        // match returns the signed-in user.
                        if (ZmStringUtils.isSameStringForNotAllowNull(phoneNumber, cloudSIPCallNumber.getExtension())) {
                            // extension
                        } else if (ZmStringUtils.isSameStringForNotAllowNull(phoneNumber, cloudSIPCallNumber.getCompanyNumber())) {
                            // company number
                        } else if (cloudSIPCallNumber.getDirectNumber() != null) {
                            boolean matched = false;
                            for (String number : cloudSIPCallNumber.getDirectNumber()) {
                                if (ZmStringUtils.isSameStringForNotAllowNull(phoneNumber, number)) {
                                    matched = true;
                                    break;
                                }
                            }

                            // Direct numbers exist but none matched, so the signed-in user is not
                            // returned.
                            if (!matched) {
                                myself = null;
                            }
                        } else {
                            myself = null;
                        }
                    } else {
                        myself = null;
                    }
                }
            }

            return myself != null ? IMAddrBookItem.fromZoomBuddy(myself) : null;
        } else if (result.isValid()) {
            // getZoomBuddy resolves the buddy item's jid through the messenger; a null here falls
            // through to the contact.
            ZoomBuddy buddy = result.getZoomBuddy();
            if (buddy != null) {
                return IMAddrBookItem.fromZoomBuddy(buddy);
            } else {
                ABContactsCache.Contact contact = result.getContact();
                return contact != null ? IMAddrBookItem.fromContact(contact) : null;
            }
        } else {
            return null;
        }

    }

    @Nullable
    public static ZoomBuddy getZoomBuddyByNumber(String peerNumber) {
        ZMLog.i(LOG_TAG, "[getZoomBuddyByNumber], peerNumber:%s", peerNumber);
        if (!ZmStringUtils.isEmptyOrNull(peerNumber)) {
            searchZoomBuddyByNumber(peerNumber);
        }
        return null;
    }

    @Nullable
    private static NumberMatchedBuddyItem searchZoomBuddyByNumber(String peerNumber) {
        ZMLog.i(LOG_TAG, "[searchZoomBuddyByNumber], peerNumber:%s", peerNumber);
        if (!ZmStringUtils.isEmptyOrNull(peerNumber)) {
            // Like searchByNumber, drops everything from the first '@' before querying the
            // messenger.
            int index = peerNumber.indexOf("@");
            if (index >= 0) {
                peerNumber = peerNumber.substring(0, index);
            }
            CmmSIPCallManager.getInstance();
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                NumberMatchedBuddyItemList itemList = zoomMessenger.getBuddyWithNumber(peerNumber);
                if (itemList != null && itemList.getItemListCount() > 0) {
                    int count = itemList.getItemListCount();
                    for (int i = 0; i < count; i++) {
                        NumberMatchedBuddyItem item = itemList.getItemList(i);
                        if (item == null) {
                            continue;
                        }
                        ZMLog.i(LOG_TAG, "[searchZoomBuddyByNumber],i:%d, jid:%s, type:%d", i, item.getJid(), item.getMatchedType());
                        item.getMatchedType();
                    }
                }
                ZMLog.i(LOG_TAG, "[searchZoomBuddyByNumber], peerNumber:%s, selectedItem:%s", peerNumber, "no NumberMatchedBuddyItem");
            }
        }
        return null;
    }

    /**
     * Applies the same matching as the fallback in getIMAddrBookItemByNumber and returns the
     * signed-in buddy or null; also null when the messenger, the user or the cloud call number is
     * absent.
     */
    @Nullable
    private static ZoomBuddy findMyselfByNumber(String number) {
        ZoomBuddy myself = null;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            myself = zoomMessenger.getMyself();
            if (myself != null) {
                ICloudSIPCallNumber cloudSIPCallNumber = myself.getCloudSIPCallNumber();
                if (cloudSIPCallNumber != null) {
                    if (ZmStringUtils.isSameStringForNotAllowNull(number, cloudSIPCallNumber.getExtension())) {
                        // extension
                    } else if (ZmStringUtils.isSameStringForNotAllowNull(number, cloudSIPCallNumber.getCompanyNumber())) {
                        // company number
                    } else if (cloudSIPCallNumber.getDirectNumber() != null) {
                        boolean matched = false;
                        for (String directNumber : cloudSIPCallNumber.getDirectNumber()) {
                            if (ZmStringUtils.isSameStringForNotAllowNull(number, directNumber)) {
                                matched = true;
                                break;
                            }
                        }

                        if (!matched) {
                            myself = null;
                        }
                    } else {
                        myself = null;
                    }
                } else {
                    myself = null;
                }
            }
        }
        return myself;
    }

    /**
     * Outcome of one lookup: the number searched plus an optional buddy match and an optional
     * address-book contact.
     */
    public static final class PhoneSearchResult {
        private NumberMatchedBuddyItem buddyItem;
        private ABContactsCache.Contact contact;
        private String number;

        public PhoneSearchResult(String number) {
            this.number = number;
        }

        /**
         * Valid when there is a buddy item, or a contact that is not the shared invalidInstance
         * placeholder; the placeholder is compared by identity.
         */
        public final boolean isValid() {
            if (this.buddyItem != null) {
                return true;
            }

            return this.contact != null && this.contact != ABContactsCache.Contact.invalidInstance();
        }

        public final NumberMatchedBuddyItem getBuddyItem() {
            return buddyItem;
        }

        /**
         * After clearing, isValid and getDisplayName depend on the contact alone.
         */
        public final void clearBuddyItem() {
            this.buddyItem = null;
        }

        public final String getNumber() {
            return this.number;
        }

        private void setNumber(String number) {
            this.number = number;
        }

        public final ABContactsCache.Contact getContact() {
            return this.contact;
        }

        public final void setContact(ABContactsCache.Contact contact) {
            this.contact = contact;
        }

        /**
         * Buddy matched types 4 and 2 give rank 1; any other type, or no buddy item, gives rank 2,
         * so a buddy matched with type 2 ranks 1 and one with type 3 ranks 2.
         */
        public final int getMatchedRank() {
            if (buddyItem != null) {
                switch (buddyItem.getMatchedType()) {
                    case 4:
                    case 2:
                        return 1;
                    default:
                        return 2;
                }
            } else {
                return 2;
            }
        }

        /**
         * Looks the buddy up by jid through the messenger on each call; null when there is no
         * buddy item, the jid is empty or the messenger is unavailable.
         */
        @Nullable
        public final ZoomBuddy getZoomBuddy() {
            if (buddyItem != null) {
                String jid = buddyItem.getJid();
                if (!TextUtils.isEmpty(jid)) {
                    ZoomMessenger zoomMessenger =  PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger != null) {
                        return zoomMessenger.getBuddyWithJID(jid);
                    }
                }
            }
            return null;
        }

        /**
         * The buddy's screen name wins when it is non-empty, else the contact's display name; both
         * are trimmed, so "  Sales desk " becomes "Sales desk". Null when neither yields a name.
         */
        @Nullable
        public final String getDisplayName() {
            if (buddyItem != null) {
                ZoomBuddy buddy = getZoomBuddy();
                if (buddy != null) {
                    String screenName = buddy.getScreenName();
                    if (!TextUtils.isEmpty(screenName)) {
                        return screenName.trim();
                    }
                }
            }

            if (contact != null && !ZmStringUtils.isEmptyOrNull(contact.displayName)) {
                return contact.displayName.trim();
            }

            return null;
        }
    }
}
