/*
 * Callback with a direct-share status and a handler for giving a meeting number or a pairing code.
 */
package us.zoom.sdk;

public interface IDirectShareServiceHelperEvent {
    void onDirectShareStatusUpdate(DirectShareStatus status, IDirectShareViaMeetingIDOrPairingCodeHandler handler);
}
