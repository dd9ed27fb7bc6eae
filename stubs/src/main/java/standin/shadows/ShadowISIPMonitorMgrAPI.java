// Stand-in for the native side of the phone engine's monitor manager (JNI wrapper
// ISIPMonitorMgrAPI): agents come from standin.PhoneServer; the event sink set here receives the
// monitor events that CmmSIPCallManager forwards.
package standin.shadows;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.monitor.ISIPMonitorMgrAPI;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import standin.PhoneServer;

@Implements(ISIPMonitorMgrAPI.class)
public class ShadowISIPMonitorMgrAPI {

    private static PhoneProtos.CmmSIPMonitorAgentProto proto(PhoneServer.Agent a) {
        return PhoneProtos.CmmSIPMonitorAgentProto.newBuilder()
                .setId(a.id)
                .setJid(a.jid == null ? "" : a.jid)
                .setUserName(a.userName == null ? "" : a.userName)
                .setExtensionNumber(a.extensionNumber == null ? "" : a.extensionNumber)
                .build();
    }

    @Implementation
    protected void setMonitorEventSinkImpl(long nativeHandle, long sinkHandle) {
        CmmSIPCallManager.getInstance().setMonitorSinkHandle(sinkHandle);
    }

    @Implementation
    protected byte[] getAgentByIDImpl(long nativeHandle, String id) {
        PhoneServer.Agent a = PhoneServer.get().agents.get(id);
        return a == null ? null : proto(a).toByteArray();
    }

    /** The known agents among the ids, in the ids' order. */
    @Implementation
    protected byte[] getAgentByIDListImpl(long nativeHandle, List<String> ids) {
        PhoneProtos.CmmSIPMonitorAgentListProto.Builder list = PhoneProtos.CmmSIPMonitorAgentListProto.newBuilder();
        for (String id : ids) {
            PhoneServer.Agent a = PhoneServer.get().agents.get(id);
            if (a != null) {
                list.addAgent(proto(a));
            }
        }
        return list.getAgentCount() == 0 ? null : list.build().toByteArray();
    }
}
