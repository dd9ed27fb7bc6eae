// Stand-in for the annotation renderer: AnnotateDrawingView, the annotation tool bar's types
// (which strokes a clear removes; which tip the tool bar asks to show).
package com.belrozo.annotate;

public class AnnotateDrawingView {
    public enum AnnoClearType {
        ANNO_CLEAR_ALL,
        ANNO_CLEAR_MY
    }

    public enum AnnoTipType {
        ANNO_TIP_COLOR,
        ANNO_TIP_WIDTH
    }
}
