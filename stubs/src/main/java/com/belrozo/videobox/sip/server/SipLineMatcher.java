// Stand-in for the native phone engine's shared-line manager: the user's and colleagues' lines, the
// calls on them, parked calls and line registration, read from standin.PhoneServer; line events go
// out through ISIPLineMgrEventSinkUI.
package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.SipRegistrationInfo;
import com.belrozo.videobox.view.sip.CmmCallParkParamBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.PhoneServer;

public class SipLineMatcher {

    @Nullable
    private static SipLineMatcher instance;

    /** Which line each handed-out SipLineInfo describes (SipLineInfo keeps its id to itself). */
    @NonNull
    private final Map<SipLineInfo, String> lineIds = new WeakHashMap<>();

    @NonNull
    public static synchronized SipLineMatcher getInstance() {
        if (instance == null) {
            instance = new SipLineMatcher();
        }
        CmmSIPCallManager.getInstance();
        return instance;
    }

    @NonNull
    private static PhoneServer server() {
        return PhoneServer.get();
    }

    public void addListener(@Nullable ISIPLineMgrEventSinkUI.LineMgrEventListener listener) {
        ISIPLineMgrEventSinkUI.getInstance().addListener(listener);
    }

    public void removeListener(@Nullable ISIPLineMgrEventSinkUI.LineMgrEventListener listener) {
        ISIPLineMgrEventSinkUI.getInstance().removeListener(listener);
    }

    // ----- users -----

    /** The signed-in user first, then the colleagues, in the order the server added them. */
    @NonNull
    public List<SipUserInfo> getSipUsers() {
        List<SipUserInfo> users = new ArrayList<>();
        PhoneServer s = server();
        if (s.users.containsKey(s.myUserId)) {
            users.add(new SipUserInfo(s.myUserId));
        }
        for (String userId : s.users.keySet()) {
            if (!userId.equals(s.myUserId)) {
                users.add(new SipUserInfo(userId));
            }
        }
        return users;
    }

    @Nullable
    public SipUserInfo findUserById(@Nullable String userId) {
        return userId != null && server().users.containsKey(userId) ? new SipUserInfo(userId) : null;
    }

    @Nullable
    public SipUserInfo getUserById(@Nullable String userId) {
        return findUserById(userId);
    }

    @Nullable
    public String getUserIdByCallId(@Nullable String lineCallId) {
        PhoneServer.LineCall lc = lineCallId == null ? null : server().lineCalls.get(lineCallId);
        return lc == null ? null : lc.userId;
    }

    // ----- calls on lines -----

    /** The peer as the call manager names it: the server's name, else the address book's, else the number. */
    @NonNull
    private static String peerName(@Nullable String name, @Nullable String number) {
        String shown = CmmSIPCallManager.peerDisplayName(name, number);
        return shown == null ? "" : shown;
    }

    @NonNull
    private static SipLineCallInfo infoOf(@NonNull PhoneServer.LineCall lc) {
        return new SipLineCallInfo(PTAppProtos.CmmSIPLineCallItem.newBuilder()
                .setLineCallID(lc.id)
                .setLineID(lc.lineId)
                .setUserID(lc.userId)
                .setPeerName(peerName(lc.peerName, lc.peerNumber))
                .setPeerNumber(lc.peerNumber == null ? "" : lc.peerNumber)
                .setOwnerName(lc.ownerName == null ? "" : lc.ownerName)
                .setOwnerNumber(lc.ownerNumber == null ? "" : lc.ownerNumber)
                .setStatus(lc.status)
                .setPreviousStatus(lc.previousStatus)
                .setIsItBelongToMe(lc.belongsToMe)
                .setRelatedLocalCallID(lc.relatedLocalCallId == null ? "" : lc.relatedLocalCallId)
                .setIsMergedLineCallMember(lc.mergedMember)
                .setIsMergedLineCallHost(lc.mergedHost)
                .setAnotherMergedLineCallItemID(lc.anotherMergedId == null ? "" : lc.anotherMergedId)
                .setDurationTime((int) ((PhoneServer.now() - lc.startMillis) / 1000))
                .build());
    }

    /** The calls on the user's lines, merged members left out. */
    @NonNull
    public List<SipLineCallInfo> getLinesByUserId(@Nullable String userId) {
        List<SipLineCallInfo> result = new ArrayList<>();
        for (PhoneServer.LineCall lc : server().lineCalls.values()) {
            if (lc.userId.equals(userId) && !lc.mergedMember) {
                result.add(infoOf(lc));
            }
        }
        return result;
    }

    @Nullable
    public SipLineCallInfo getLineCallInfo(@Nullable String lineCallId) {
        PhoneServer.LineCall lc = lineCallId == null ? null : server().lineCalls.get(lineCallId);
        return lc == null ? null : infoOf(lc);
    }

    @Nullable
    public SipLineCallInfo findLineByCallId(@Nullable String lineCallId) {
        return getLineCallInfo(lineCallId);
    }

    public void removeLine(@Nullable String lineCallId) {
        if (lineCallId != null) {
            server().removeLineCall(lineCallId);
        }
    }

    // ----- lines and registration -----

    @Nullable
    public SipLineInfo getLineInfo(@Nullable String lineId) {
        PhoneServer.Line line = lineId == null ? null : server().lines.get(lineId);
        if (line == null) {
            return null;
        }
        SipLineInfo info = new SipLineInfo(PTAppProtos.CmmSIPLine.newBuilder()
                .setID(line.id)
                .setUserID(line.userId == null ? "" : line.userId)
                .setOwnerName(line.ownerName == null ? "" : line.ownerName)
                .setOwnerNumber(line.ownerNumber == null ? "" : line.ownerNumber)
                .setCountryCode(line.countryCode)
                .setCountryName(line.countryName)
                .setAreaCode(line.areaCode)
                .setPermission(line.permission)
                .setIsShared(line.shared)
                .setCanPickUpCall(line.canPickUpCall)
                .setCanPlaceCall(line.canPlaceCall)
                .build());
        synchronized (lineIds) {
            lineIds.put(info, line.id);
        }
        return info;
    }

    public boolean isLineRegistered(@Nullable SipLineInfo info) {
        String lineId;
        synchronized (lineIds) {
            lineId = info == null ? null : lineIds.get(info);
        }
        PhoneServer.Line line = lineId == null ? null : server().lines.get(lineId);
        return line != null && line.registration == PhoneServer.LINE_REGISTERED;
    }

    /** Every line of the user is registered (and there is at least one). */
    public boolean areLinesReady() {
        boolean any = false;
        for (PhoneServer.Line line : server().lines.values()) {
            if (server().myUserId.equals(line.userId)) {
                if (line.registration != PhoneServer.LINE_REGISTERED) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /** A registered line of the user can place the call to this number. */
    public boolean matchesLine(@Nullable String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        for (PhoneServer.Line line : server().lines.values()) {
            if (server().myUserId.equals(line.userId) && line.canPlaceCall
                    && line.registration == PhoneServer.LINE_REGISTERED) {
                return true;
            }
        }
        return false;
    }

    /** The numbers the user may call from: one per own line. */
    @NonNull
    public List<PhoneProtos.SipCallerIDProto> getCallerIds() {
        List<PhoneProtos.SipCallerIDProto> result = new ArrayList<>();
        boolean first = true;
        for (PhoneServer.Line line : server().lines.values()) {
            if (server().myUserId.equals(line.userId)) {
                String number = line.ownerNumber == null ? "" : line.ownerNumber;
                result.add(PhoneProtos.SipCallerIDProto.newBuilder()
                        .setLineId(line.id)
                        .setPbxNumber(PhoneProtos.PBXNumber.newBuilder().setName(line.ownerName == null ? "" : line.ownerName))
                        .setDisplayNumber(number)
                        .setIsPrimaryLine(first)
                        .build());
                first = false;
            }
        }
        return result;
    }

    @NonNull
    public SipRegistrationInfo getRegistrationInfo() {
        return new SipRegistrationInfo(CmmSIPCallManager.getInstance().getCurrentState());
    }

    // ----- parked calls -----

    @NonNull
    private static CmmCallParkParamBean beanOf(@NonNull PhoneServer.Park p) {
        return new CmmCallParkParamBean(p.id, PhoneProtos.CmmCallParkParam.newBuilder()
                .setLocNum(p.locNum)
                .setPeerName(peerName(p.peerName, p.peerNumber))
                .setPeerNumber(p.peerNumber == null ? "" : p.peerNumber)
                .setPickupName(p.pickupName)
                .setPickupNumber(p.pickupNumber)
                .setBeginTime(p.beginTime)
                .setTimeOut(p.timeOut)
                .build());
    }

    @NonNull
    public List<CmmCallParkParamBean> getParkParams() {
        List<CmmCallParkParamBean> result = new ArrayList<>();
        for (PhoneServer.Park p : server().parks.values()) {
            result.add(beanOf(p));
        }
        return result;
    }

    @Nullable
    public CmmCallParkParamBean getParkParam(@Nullable String parkId) {
        PhoneServer.Park p = parkId == null ? null : server().parks.get(parkId);
        return p == null ? null : beanOf(p);
    }

    /** The number of parked calls. */
    public int getCallCount() {
        return server().parks.size();
    }
}
