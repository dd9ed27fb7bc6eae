/*
 * Connects SDK callers to the conference manager for live streaming. A conference UI listener is
 * registered with the SdkConfUIBridge singleton in the constructor. It turns conference status
 * events into live-stream status callbacks on each registered InMeetingLiveStreamListener. Callers
 * can read the configured live channels, built from CmmConfStatus keys paired with CmmConfContext
 * URLs. They can start a custom stream by packing a Base64-encoded URL and key into one
 * pipe-separated channel string, and stop it through CmmConfStatus; both operations return
 * MobileRTCSDKError codes after a chain of availability and host checks.
 */
package us.zoom.sdk;

import android.util.Base64;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.bo.BOMgr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;

import static us.zoom.sdk.MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_NO_PERMISSION;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_OTHER_ERROR;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_SUCCESS;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_WRONG_USEAGE;

final class LiveStreamControllerImpl implements InMeetingLiveStreamController {
    /**
     * Dispatch reads entries through getAll() and casts each to InMeetingLiveStreamListener, so
     * only that type may be stored; the addListener parameter type keeps it so.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Only onConfStatusChanged2 is overridden; every other bridge callback keeps the
     * SimpleSDKConfUIListener behaviour.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
        @Override
        public final boolean onConfStatusChanged2(int event, long status) {
            return dispatchLiveStreamEvent(event, status);
        }
    };

    /**
     * Maps each event number to a status for every listener: 47 with status 1 gives
     * StartSuccessed, while 47 with any other status is ignored. Event 50 gives
     * StartFailedOrEnded, 49 gives StartTimeout and all others give nothing. It returns true for
     * every event, including when no listeners are registered.
     */
    private boolean dispatchLiveStreamEvent(int event, long status) {
        Object[] listenerArray = listeners.getAll();
        if (listenerArray != null) {
            for (Object listener : listenerArray) {
                InMeetingLiveStreamListener liveStreamListener = (InMeetingLiveStreamListener) listener;

                switch (event) {
                    case 47:
                        // a status of 1 means the stream has started
                        if (status == 1l) {
                            liveStreamListener.onLiveStreamStatusChange(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed);
                        }
                        break;
                    case 50:
                        liveStreamListener.onLiveStreamStatusChange(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded);
                        break;
                    case 49:
                        liveStreamListener.onLiveStreamStatusChange(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartTimeout);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Registration happens at construction, so bridge events reach this object's listeners from
     * the moment it exists.
     */
    public LiveStreamControllerImpl() {
        SdkConfUIBridge.getInstance().addListener(confUiListener);
    }

    @Override
    public final void addListener(InMeetingLiveStreamListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(InMeetingLiveStreamListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null, not an empty list, when the conference is unavailable or its context or status
     * object is missing. Otherwise it returns a list, possibly empty, with one LiveStreamChannel
     * per index whose key and URL are both non-empty. A key with no URL behind it is skipped
     * rather than added with an empty URL.
     */
    @Override
    public final List<LiveStreamChannel> getLiveStreamChannels() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return null;
        }
        List<LiveStreamChannel> list = new ArrayList<>();

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return null;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if(confStatus == null){
            return null;
        }

        int count = confStatus.getLiveChannelsCount();
        for (int i = 0; i < count; i++) {
            String key = confStatus.getLiveChannelKey(i);
            if (key != null && key.length() > 0) {
                String url = context.getLiveURL(key);
                if (url != null && url.length() > 0) {
                    LiveStreamChannel channel = new LiveStreamChannel(key, url);
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /**
     * Checks run in a fixed order and the first failure decides the code. An unavailable
     * conference, a disallowed caller, a missing self user, isInBOMeeting being true or a missing
     * status object each give WRONG_USEAGE. Not being host or having no live channels gives
     * NO_PERMISSION. Only after these are empty arguments reported as INVALID_PARAMETER, so a
     * non-host passing empty strings sees NO_PERMISSION.
     */
    @Override
    public final MobileRTCSDKError startLiveStreamWithStreamingURL(String rtmpURL, String streamID, String liveStreamKey) {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_WRONG_USEAGE;
        }
        if (!MeetingUtil.isCallerAllowedBySdk()) {
            return SDKERR_WRONG_USEAGE;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return SDKERR_WRONG_USEAGE;
        }
        if (!myself.isHost()) {
            return SDKERR_NO_PERMISSION;
        }

        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        if (boMgr != null && boMgr.isInBOMeeting()) {
            return SDKERR_WRONG_USEAGE;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if(confStatus == null){
            return SDKERR_WRONG_USEAGE;
        }
        if (confStatus.getLiveChannelsCount() <= 0) {
            return SDKERR_NO_PERMISSION;        //not support live channel
        }

        if (ZmStringUtils.isEmptyOrNull(rtmpURL) || ZmStringUtils.isEmptyOrNull(streamID) || ZmStringUtils.isEmptyOrNull(liveStreamKey)) {
            return SDKERR_INVALID_PARAMETER;
        }
        String fullUrl;
        if (rtmpURL.endsWith("/")) {
            fullUrl = rtmpURL + streamID;
        } else {
            fullUrl = rtmpURL + "/" + streamID;
        }

        String url, key;
        // Each value is Base64-encoded from its UTF-8 bytes with NO_WRAP, so no line breaks enter
        // the channel string. Base64 output contains no '|', so the encoded fields cannot clash
        // with the separators.
        try {
            url = Base64.encodeToString(fullUrl.getBytes("utf-8"), Base64.NO_WRAP);
            key = Base64.encodeToString(liveStreamKey.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return SDKERR_INVALID_PARAMETER;
        }

        if (ZmStringUtils.isEmptyOrNull(url) || ZmStringUtils.isEmptyOrNull(key)) {
            return SDKERR_INVALID_PARAMETER;
        }

        // Four '|'-separated fields follow in this order: the literal "custom", the encoded key,
        // the encoded URL, then "1"; the key comes before the URL.
        String channelInfo = "custom|" + key + "|" + url + "|" + "1";
        boolean ret = ConfMgr.getInstance().startLiveChannels(channelInfo);

        // A false from startLiveChannels maps to OTHER_ERROR; status callbacks come separately
        // through dispatchLiveStreamEvent, not from this return value.
        return ret ? SDKERR_SUCCESS : SDKERR_OTHER_ERROR;
    }

    /**
     * Requires an available conference and a known self user who is host. A missing status object
     * or isLiveOn being false gives WRONG_USEAGE, and a false from stopLive gives OTHER_ERROR.
     */
    @Override
    public final MobileRTCSDKError stopLiveStream() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return SDKERR_WRONG_USEAGE;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return SDKERR_WRONG_USEAGE;
        }
        if (!myself.isHost()) {
            return SDKERR_NO_PERMISSION;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null || !confStatus.isLiveOn()) {
            return SDKERR_WRONG_USEAGE;
        }

        boolean ret = confStatus.stopLive();
        return ret ? SDKERR_SUCCESS : SDKERR_OTHER_ERROR;
    }
}
