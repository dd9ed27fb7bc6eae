/*
 * Holds the id, jid, user name and extension number of one monitored agent, read from a
 * CmmSIPMonitorAgentProto.
 */
package com.belrozo.videobox.sip.monitor;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPMonitorAgentProto;

public final class MonitorAgent {
    private String id;

    private String jid;

    private String userName;

    private String extensionNumber;

    public MonitorAgent(@NonNull CmmSIPMonitorAgentProto proto) {
        id = proto.getId();
        jid = proto.getJid();
        userName = proto.getUserName();
        extensionNumber = proto.getExtensionNumber();
    }

    /**
     * Overwrites all four fields from the new proto, so an existing object can be refreshed in
     * place; empty proto values replace earlier ones.
     */
    public final void update(@NonNull CmmSIPMonitorAgentProto proto) {
        id = proto.getId();
        jid = proto.getJid();
        userName = proto.getUserName();
        extensionNumber = proto.getExtensionNumber();
    }

    public final String getId() {
        return id;
    }

    public final String getJid() {
        return jid;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getExtensionNumber() {
        return extensionNumber;
    }
}
