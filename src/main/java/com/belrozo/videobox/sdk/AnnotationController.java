/*
 * Declares the annotation operations a controller provides; AnnotationManager forwards each of its
 * calls to one implementation of this.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.annotate.AnnoToolType;

public interface AnnotationController {

    void startAnnotation();

    void stopAnnotation();

    void setToolWidth(int width, boolean fromClient);

    void setCurAnnoTool(AnnoToolType tool);

    void setToolColor(int color);

    void redo();

    void undo();

    void eraseAll();

    boolean isPresenter();
}
