package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

import java.io.Serializable;

/** A webinar attendee as the chat and the attendee list show them: name and chat address (jid). */
public class ConfChatAttendeeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String jid;
    public long nodeID;

    /**
     * Values are read once from the buddy here; later changes to the buddy are not seen.
     */
    public ConfChatAttendeeItem(@NonNull ZoomQABuddy buddy) {
        this.name = buddy.getName();
        this.jid = buddy.getJID();
        this.nodeID = buddy.getNodeID();
    }
}
