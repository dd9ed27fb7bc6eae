// Stand-in for the native meeting engine's Java face: RTCVerifySMSVerificationCodeHandler, the engine's handle for one
// real-name SMS verification step of the meeting.
package us.zoom.internal;

public class RTCVerifySMSVerificationCodeHandler {
    private final long mNativeHandle;

    public RTCVerifySMSVerificationCodeHandler(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
