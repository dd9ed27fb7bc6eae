package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The breakout-room admin's helper, over the engine's admin handle; it keeps the open help requests. */
class BOAdminHelperImpl implements IBOAdmin {
    private long handle;
    private final List<String> helpRequests = new ArrayList<>();

    BOAdminHelperImpl(long handle) {
        this.handle = handle;
    }

    /** An attendee asks the admin for help. */
    void onHelpRequestReceived(String userId) {
        // Null ids are dropped and a user already waiting is not added again, so repeated requests
        // keep one entry in arrival order.
        if (userId != null && !helpRequests.contains(userId)) {
            helpRequests.add(userId);
        }
    }

    void release() {
        handle = 0;
        helpRequests.clear();
    }
}
