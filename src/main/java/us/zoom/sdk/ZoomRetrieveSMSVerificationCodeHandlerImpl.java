package us.zoom.sdk;

import us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler;

/** The host's handle to ask for (another) SMS verification code, over the engine's handler. */
public class ZoomRetrieveSMSVerificationCodeHandlerImpl implements IZoomRetrieveSMSVerificationCodeHandler {
    /**
     * The engine's handler this wraps; fixed at construction.
     */
    private final RTCRetrieveSMSVerificationCodeHandler handler;

    public ZoomRetrieveSMSVerificationCodeHandlerImpl(RTCRetrieveSMSVerificationCodeHandler handler) {
        this.handler = handler;
    }
}
