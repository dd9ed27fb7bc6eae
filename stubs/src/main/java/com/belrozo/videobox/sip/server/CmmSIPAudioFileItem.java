// Stand-in for the native phone engine's audio file of a recording or voicemail, addressed by its
// handle; nothing reads it yet.
package com.belrozo.videobox.sip.server;

public class CmmSIPAudioFileItem {
    private final long handle;

    public CmmSIPAudioFileItem(long handle) {
        this.handle = handle;
    }
}
