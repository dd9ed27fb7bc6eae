/*
 * Shows a certificate's details and lets the app trust it or cancel.
 */
package us.zoom.sdk;

public interface SSLCertVerificationHandler {
    String getCertIssuedTo();
    String getCertIssuedBy();
    String getCertSerialNum();
    String getCertFingerprint();
    void trust();
    void cancel();
}
