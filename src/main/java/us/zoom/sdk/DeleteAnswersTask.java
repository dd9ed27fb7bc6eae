/*
 * Delivers a list of deleted answer ids to each registered QA listener's onDeleteAnswer on the
 * main thread, after the controller has pruned its answer caches. Unlike the status tasks, it
 * skips the conference-availability check, and the list may be null.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

final class DeleteAnswersTask implements Runnable {
    final List answers;
    final QAControllerImpl owner;

    DeleteAnswersTask(QAControllerImpl owner, List answers) {
        this.owner = owner;
        this.answers = answers;
    }

    public final void run() {
        IListener[] listeners = this.owner.listeners.getAll();
        if (listeners != null) {
            IListener[] array = listeners;
            int length = listeners.length;

            for (int index = 0; index < length; ++index) {
                IListener l = array[index];
                ((InMeetingQAController.InMeetingQAListener) l).onDeleteAnswer(this.answers);
            }
        }

    }
}
