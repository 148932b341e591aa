/*
 * Icon strip figure that never takes part in hit testing. findFigureAt and findMouseEventTargetAt
 * return null and containsPoint returns false, so clicks over the icons reach the figure beneath.
 * It keeps the owning ItemGroupFormEditPart.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

class HitTransparentPanelIconsFigure extends PanelIconsFigure {

    final ItemGroupFormEditPart owner;

    HitTransparentPanelIconsFigure(ItemGroupFormEditPart owner, FormEditPart model) {
        super(model);

        this.owner = owner;
    }

    @Override
    public IFigure findFigureAt(int x, int y, TreeSearch search) {
        return null;
    }

    @Override
    public IFigure findMouseEventTargetAt(int x, int y) {
        return null;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        return false;
    }

}
