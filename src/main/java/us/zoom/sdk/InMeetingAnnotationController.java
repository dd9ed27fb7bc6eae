/*
 * Drives annotation over shared content. Listeners hear when a user's annotation support changes,
 * and startAnnotation and stopAnnotation bracket a session. The tool's color, type and width can
 * be set, and drawings can be cleared, undone or redone. Alongside these sit checks for presenter
 * and viewer status, including turning viewers' annotation off.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingAnnotationController {
    void addListener(InMeetingAnnotationController.InMeetingAnnotationListener inMeetingAnnotationListener);
    void removeListener(InMeetingAnnotationController.InMeetingAnnotationListener inMeetingAnnotationListener);
    MobileRTCSDKError startAnnotation();
    MobileRTCSDKError stopAnnotation();
    /**
     * The color is a plain int, and this interface gives no format for it.
     */
    MobileRTCSDKError setToolColor(int i);
    MobileRTCSDKError setToolType(InMeetingAnnotationController.AnnotationToolType annotationToolType);
    MobileRTCSDKError setToolWidth(int i);
    MobileRTCSDKError clear();
    MobileRTCSDKError undo();
    MobileRTCSDKError redo();
    boolean isPresenter();
    boolean canDisableViewerAnnotation();
    boolean canDoAnnotation();
    boolean isViewerAnnotationDisabled();
    /**
     * The flag passed says whether viewer annotation is to be disabled; isViewerAnnotationDisabled
     * reads the current state back.
     */
    MobileRTCSDKError disableViewerAnnotation(boolean z);

    interface InMeetingAnnotationListener extends IListener {
        void onAnnotationSupportChanaged(int userId, boolean support);
    }

    enum AnnotationToolType {
        ANNO_TOOL_NONE_DRAWING,
        ANNO_TOOL_TYPE_PEN,
        ANNO_TOOL_TYPE_HIGHLIGHTER,
        ANNO_TOOL_TYPE_AUTO_ARROW2,
        ANNO_TOOL_TYPE_SPOTLIGHT,
        ANNO_TOOL_TYPE_ERASER
    }
}
