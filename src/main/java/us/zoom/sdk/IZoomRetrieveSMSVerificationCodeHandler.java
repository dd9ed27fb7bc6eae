/*
 * Handler type for retrieving an SMS verification code; it declares no methods.
 */
package us.zoom.sdk;

public interface IZoomRetrieveSMSVerificationCodeHandler {
}
