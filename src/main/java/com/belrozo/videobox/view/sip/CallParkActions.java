/*
 * Declares call-park hooks: a check for whether parking is enabled, plus notifications for
 * parameter updates, park and retrieve results, their failures, and park slot state changes.
 */
package com.belrozo.videobox.view.sip;

public interface CallParkActions {
    boolean isParkEnabled();

    void onParkParamsUpdated(CmmCallParkParamBean paramBean);

    void onCallParked(String callParkRecId);

    void onParkSlotChanged(String callParkSlot, int parkState);

    void onCallRetrieved(String callParkRecId);

    void onParkFailed(String callParkRecId);

    void onRetrieveFailed(String callParkRecId);
}
