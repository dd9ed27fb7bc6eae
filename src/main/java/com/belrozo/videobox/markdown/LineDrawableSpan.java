package com.belrozo.videobox.markdown;

import android.graphics.Canvas;
import android.text.Layout;

import androidx.annotation.NonNull;

/**
 * 在文本行的背景上绘制Drawable的基类
 * <p>
 * 提供两种实现，一种是单Drawable，另一种是左中右Drawable的形式
 */
public abstract class LineDrawableSpan {

    /**
     * 水平Padding
     */
    protected int horizontalPadding;

    /**
     * 垂直Padding
     */
    protected int verticalPadding;

    /**
     * @param horizontalPadding 左右padding
     * @param verticalPadding   上下Padding
     */
    public LineDrawableSpan(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    /**
     * 绘制行
     *
     * @param canvas    Layout的Canvas
     * @param layout    文本Layout信息
     * @param firstLine 文本起始行
     * @param lastLine  文本结束行
     * @param left      起始位X
     * @param right     结束位X
     */
    abstract void drawLine(Canvas canvas, Layout layout, int firstLine, int lastLine, int left, int right);

    /**
     * Extends the line's top upward by verticalPadding. For example, a line top of 100 with
     * padding 4 gives 96.
     */
    protected final int getTopWithPadding(@NonNull
                                          Layout layout, int pos) {
        return layout.getLineTop(pos) - verticalPadding;
    }

    /**
     * Extends the line's bottom downward by verticalPadding. For example, a line bottom of 140
     * with padding 4 gives 144.
     */
    protected final int getBottomWithPadding(@NonNull
                                             Layout layout, int pos) {
        return layout.getLineBottom(pos) + verticalPadding;
    }
}
