package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.EventIconsFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

/**
 * Overlay figure that covers the whole RowEditPart.
 * <p/>
 * It is never returned by hit testing, so it does not take mouse events
 * from the figures below it.
 */
class RowBlocker extends EventIconsFigure {
    final RowEditPart owner;

    RowBlocker(RowEditPart owner) {
        this.owner = owner;
    }

    @Override
    public IFigure findFigureAt(int x, int y, TreeSearch tree) {
        // Returns null for every point and search, so the overlay is skipped by hit testing and
        // clicks reach the cells below it.
        return null;
    }
}
