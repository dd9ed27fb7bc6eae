/*
 * Forwards mixed and one-way audio raw data from the conference event layer to a caller's
 * delegate, which is held by weak reference. subscribe registers the event and conference-status
 * listeners, stores the delegate and starts the native audio helper. unSubscribe removes only the
 * event listener, clears the delegate and stops the helper. Status event 1 unsubscribes and also
 * drops the status listener, while event 39 unsubscribes only when silent mode is on.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.ConfUI;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import us.zoom.internal.ErrorCodeMapping;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;

public class ZoomSDKAudioRawDataHelper implements IZoomSDKAudioRawDataHelper {

    /**
     * Null while unsubscribed. Because the reference is weak, frames are dropped without notice
     * once the delegate has been collected.
     */
    private WeakReference<IZoomSDKAudioRawDataDelegate> weakReference;
    /**
     * Event 39 only unsubscribes, leaving this listener registered so later status events still
     * reach it. It returns true for every event.
     */
    ConfUI.SimpleConfUIListener simpleConfUIListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onConfStatusChanged2(int event, long value) {
            if (event == 1) {
                onConfLeave();
            } else if (event == 39) {
                boolean isSilentModeOn = MeetingUtil.isInSilentMode();
                if (isSilentModeOn) {
                    //stop subscribe
                    unSubscribe();
                }
            }
            return true;
        }
    };

    /**
     * Unsubscribing first stops the native helper before this listener is detached, so no further
     * status events arrive afterwards.
     */
    private void onConfLeave() {
        //stop subscribe
        unSubscribe();
        ConfUI.getInstance().removeListener(simpleConfUIListener);
    }


    /**
     * Each frame is wrapped in a new ZoomSDKAudioRawData built from the buffer and its format
     * values. One-way frames also pass the sender's nodeId.
     */
    RTCConferenceEventUI.SimpleRTCConferenceEventUIListener eventUIListener = new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
        @Override
        public void onMixedAudioRawDataReceived(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, long tsSamples) {
            if (null != weakReference) {
                IZoomSDKAudioRawDataDelegate delegate = weakReference.get();
                if (delegate != null) {
                    delegate.onMixedAudioRawDataReceived(new ZoomSDKAudioRawData(data, sampleRate, channelNumber, sampleBytes, tsSamples));
                }
            }
        }

        @Override
        public void onOneWayAudioRawDataReceivedImpl(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, int nodeId, long tsSamples) {
            if (null != weakReference) {
                IZoomSDKAudioRawDataDelegate delegate = weakReference.get();
                if (delegate != null) {
                    delegate.onOneWayAudioRawDataReceived(new ZoomSDKAudioRawData(data, sampleRate, channelNumber, sampleBytes, tsSamples), nodeId);
                }
            }
        }
    };

    /**
     * Fails with Wrongusage in silent mode and with Uninitialized when no RTCConference exists.
     * Both listeners are added before start() runs, so they stay registered even if the mapped
     * start result is an error. A second call replaces the delegate.
     */
    @Override
    public MobileRTCRawDataError subscribe(IZoomSDKAudioRawDataDelegate listener) {
        if (MeetingUtil.isInSilentMode()) {
            return MobileRTCRawDataError.MobileRTCRawData_Wrongusage;
        }
        RTCConference object = RTCConference.getInstance();
        if (null == object) {
            return MobileRTCRawDataError.MobileRTCRawData_Uninitialized;
        }
        RTCConferenceEventUI.getInstance().addListener(eventUIListener);
        ConfUI.getInstance().addListener(simpleConfUIListener);

        weakReference = new WeakReference<>(listener);
        return ErrorCodeMapping.mapping(object.getAudioRawDataHelper().start());
    }

    /**
     * Leaves the conference-status listener registered, so a later status event 1 or 39 will still
     * call back in here.
     */
    @Override
    public MobileRTCRawDataError unSubscribe() {
        RTCConference object = RTCConference.getInstance();
        if (null == object) {
            return MobileRTCRawDataError.MobileRTCRawData_Uninitialized;
        }
        RTCConferenceEventUI.getInstance().removeListener(eventUIListener);
        weakReference = null;
        return ErrorCodeMapping.mapping(object.getAudioRawDataHelper().stop());
    }

}
