/*
 * Supplies the in-meeting list of call-in countries for the country picker: the static show
 * launches this screen through SimpleActivity, and loadCallInNumbers fills the caller's map, keyed
 * by country id, from the current meeting's data held by ConfMgr.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.util.List;
import java.util.Map;

public class MeetingCallInCountryFragment extends SelectCallInCountryFragment {

    public static void show( @Nullable Fragment fragment) {
        Bundle args = new Bundle();
        SimpleActivity.show( fragment, MeetingCallInCountryFragment.class.getName(), args, 100, 3, false, 0);
    }

    // Adds the meeting's call-in countries that are not yet in the map.
    @Override
    public final void loadCallInNumbers( @Nullable Map<String, SelectCallInCountryFragment.CallInNumberItem> numberList) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext context = confMgr.getConfContext();
        // If the context, the meeting item or the country list is missing, the method returns
        // early and leaves the map untouched rather than clearing it.
        if (context == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
        if (meetingItem == null) {
            return;
        }
        List<MeetingInfoProtos.CountryCode> countryCodeList = meetingItem.getCallinCountryCodesList();
        if (countryCodeList == null) {
            return;
        }
        for (MeetingInfoProtos.CountryCode cc : countryCodeList) {
            String id = cc.getId();
            // Entries already in the map win, so an id the caller added first, or a duplicate id
            // later in the list, is never replaced.
            if (!numberList.containsKey(id)) {
                numberList.put(id, new SelectCallInCountryFragment.CallInNumberItem(cc.getName(), cc.getCode(), cc.getId()));
            }
        }
    }
}
