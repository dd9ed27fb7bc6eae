/*
 * Delivers a list of deleted question ids to each registered QA listener's onDeleteQuestion on the
 * main thread, after the controller has pruned its question and answer caches. Unlike the status
 * tasks, it skips the conference-availability check, and the list may be null.
 */
package us.zoom.sdk;

import java.util.List;

import us.zoom.androidlib.util.IListener;

final class DeleteQuestionsTask implements Runnable {
    final List questions;
    final QAControllerImpl owner;

    DeleteQuestionsTask(QAControllerImpl owner, List questions) {
        this.owner = owner;
        this.questions = questions;
    }

    public final void run() {
        IListener[] listeners = this.owner.listeners.getAll();
        if (listeners != null) {
            IListener[] array = listeners;
            int length = listeners.length;

            for (int index = 0; index < length; ++index) {
                IListener l = array[index];
                ((InMeetingQAController.InMeetingQAListener) l).onDeleteQuestion(this.questions);
            }
        }

    }
}
