package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

/** The breakout-room assistant's helper, over the engine's assistant handle. */
class BOAssistantHelperImpl implements IBOAssistant {
    private long handle;

    BOAssistantHelperImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public boolean leaveBO() {
        return BOController.getInstance().leaveBO(handle);
    }

    /**
     * After release, leaveBO hands the controller a handle of 0.
     */
    void release() {
        handle = 0;
    }
}
