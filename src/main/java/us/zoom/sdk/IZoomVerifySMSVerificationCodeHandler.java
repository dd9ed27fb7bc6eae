/*
 * Handler type for verifying an SMS verification code; it declares no methods.
 */
package us.zoom.sdk;

public interface IZoomVerifySMSVerificationCodeHandler {
}
