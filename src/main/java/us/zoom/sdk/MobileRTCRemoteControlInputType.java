/*
 * The special keys a remote-control session can send: delete and return.
 */
package us.zoom.sdk;

public enum MobileRTCRemoteControlInputType {
    MobileRTCRemoteControl_Del,
    MobileRTCRemoteControl_Return
}
