package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.EventIconsFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

/**
 * Overlay figure that covers the whole DataListEditPart.
 * <p/>
 * It is never returned by hit testing, so it does not take mouse events
 * from the figures below it.
 */
class ListPageBlocker extends EventIconsFigure {
    final DataListEditPart owner;

    ListPageBlocker(DataListEditPart owner) {
        this.owner = owner;
    }

    @Override
    public IFigure findFigureAt(int x, int y, TreeSearch tree) {
        // Returns null for every point and search, so the overlay is skipped by hit testing and
        // clicks reach the list content below it.
        return null;
    }
}
