/*
 * Wraps a certificate-verification event so a caller can read the certificate's subject name,
 * issuer, serial number and fingerprint, and then answer it. Each getter falls back to an empty
 * string when the event or its certificate item is null. Both trust and cancel hand the same held
 * event back to PTApp's confirmation call, differing only in their two flags.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.VerifyCertEvent;

final class CertVerificationImpl implements SSLCertVerificationHandler {

    private VerifyCertEvent event;

    public CertVerificationImpl(VerifyCertEvent verifyCertEvent) {
        this.event = verifyCertEvent;
    }

    @Override
    public final String getCertIssuedTo() {
        if (this.event == null || this.event.cert_item_ == null) {
            return "";
        }
        return this.event.cert_item_.dns_name_;
    }

    @Override
    public final String getCertIssuedBy() {
        if (this.event == null || this.event.cert_item_ == null) {
            return "";
        }
        return this.event.cert_item_.issuer_;
    }

    @Override
    public final String getCertSerialNum() {
        if (this.event == null || this.event.cert_item_ == null) {
            return "";
        }
        return this.event.cert_item_.serial_number_;
    }

    @Override
    public final String getCertFingerprint() {
        if (this.event == null || this.event.cert_item_ == null) {
            return "";
        }
        return this.event.cert_item_.finger_print_;
    }

    @Override
    public final void trust() {
        // Both flags are true to accept; cancel passes false for both.
        PTApp.getInstance().VTLSConfirmAcceptCertItem(this.event, true, true);
    }

    @Override
    public final void cancel() {
        PTApp.getInstance().VTLSConfirmAcceptCertItem(this.event, false, false);
    }
}
