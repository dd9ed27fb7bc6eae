package us.zoom.sdk;

import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;

/** The host's handle to verify a received SMS code, over the engine's handler. */
public class ZoomVerifySMSVerificationCodeHandlerImpl implements IZoomVerifySMSVerificationCodeHandler {
    /**
     * The engine's handler behind this one; set once at construction and never replaced.
     */
    private final RTCVerifySMSVerificationCodeHandler handler;

    public ZoomVerifySMSVerificationCodeHandlerImpl(RTCVerifySMSVerificationCodeHandler handler) {
        this.handler = handler;
    }
}
