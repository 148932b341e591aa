package com.synezo.evc.igu.main.editor.outline;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

/**
 * Part for the canvas itself among the outline's children. It gets no tree item of its own, so
 * it has no row to draw, and no children: the canvas's items are listed by its parent part.
 */
public class CanvasOutlinePart extends OutlineItemEditPart {

    /**
     * Constructor.
     *
     * @param model the canvas
     */
    public CanvasOutlinePart(Object model) {
        super(model);
    }

    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        return Collections.EMPTY_LIST;
    }

    @Override
    protected void refreshVisuals() {
    }
}
