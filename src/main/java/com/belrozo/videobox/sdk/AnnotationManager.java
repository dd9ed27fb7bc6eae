/*
 * Holds one process-wide AnnotationManager that forwards annotation calls to an
 * AnnotationController installed through setController. While no controller is set, each public
 * method does nothing and returns false. Once a controller is set, each method forwards the call
 * and returns true, except isPresenter, which returns the controller's answer. So false from
 * isPresenter can mean either no controller or not the presenter. resetInstance drops the
 * singleton, and the next getInstance builds a fresh one that has no controller until
 * setController runs again.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.annotate.AnnoToolType;

public final class AnnotationManager {

    private static AnnotationManager instance = null;
    private AnnotationController controller;

    private AnnotationManager() {
    }

    /**
     * Synchronized, like resetInstance, so two threads calling at once cannot both see null and
     * build separate instances.
     */
    public static synchronized AnnotationManager getInstance() {
        if (instance == null) {
            instance = new AnnotationManager();
        }
        return instance;
    }

    final void setController(AnnotationController controller) {
        this.controller = controller;
    }

    static synchronized void resetInstance() {
        instance = null;
    }

    public final boolean startAnnotation() {
        if(null == controller)
            return false;
        controller.startAnnotation();
        return true;
    }

    public final boolean stopAnnotation() {
        if(null == controller)
            return false;
        controller.stopAnnotation();
        return true;
    }

    public final boolean setToolWidth(int width) {
        if(null == controller)
            return false;
        // Calls made through the manager are always marked as coming from the client by passing
        // true.
        controller.setToolWidth(width, true);
        return true;
    }

    public final boolean setToolColor(int color) {
        if(null == controller)
            return false;
        controller.setToolColor(color);
        return true;
    }

    public final boolean setCurAnnoTool(AnnoToolType tool) {
        if(null == controller)
            return false;
        controller.setCurAnnoTool(tool);
        return true;
    }

    public final boolean redo() {
        if(null == controller)
            return false;
        controller.redo();
        return true;
    }

    public final boolean undo() {
        if(null == controller)
            return false;
        controller.undo();
        return true;
    }

    public final boolean eraseAll() {
        if(null == controller)
            return false;
        controller.eraseAll();
        return true;
    }

    public final boolean isPresenter() {
        if(null == controller)
            return false;
        return controller.isPresenter();
    }
}
