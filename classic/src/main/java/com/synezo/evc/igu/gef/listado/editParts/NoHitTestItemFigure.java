/*
 * Icons figure for a row item, invisible to hit testing because findFigureAt always returns null;
 * owner only stores the RowEditPart it was created for.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

class NoHitTestItemFigure extends PanelIconsFigure {
    final RowEditPart owner;

    NoHitTestItemFigure(RowEditPart owner, FormEditPart editPart) {
        super(editPart);
        this.owner = owner;
    }

    @Override
    public IFigure findFigureAt(int x,int y,TreeSearch search) {
        return null;
    }
}
