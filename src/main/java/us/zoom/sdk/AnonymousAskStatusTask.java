/*
 * Forwards a changed allow-anonymous-questions setting to every registered QA listener. The
 * controller posts it to its main-looper handler, and run() does nothing once no conference is
 * available.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

final class AnonymousAskStatusTask implements Runnable {
    final boolean enabled;
    final QAControllerImpl owner;

    AnonymousAskStatusTask(QAControllerImpl owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public final void run() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return;
        }
        // getAll can return null, so the loop is guarded; each entry is cast to
        // InMeetingQAListener.
        IListener[] listeners = this.owner.listeners.getAll();
        if (listeners != null) {
            IListener[] array = listeners;
            int length = listeners.length;

            for (int index = 0; index < length; ++index) {
                IListener l = array[index];
                ((InMeetingQAController.InMeetingQAListener) l).onAllowAskQuestionAnonymousStatus(this.enabled);
            }
        }

    }
}
