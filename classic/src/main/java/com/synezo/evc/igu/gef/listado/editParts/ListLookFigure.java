/*
 * Gives a list's decorated figure a preferred size set by the list, not by its own content, when
 * the inherited look is non-null: the width comes from the effective look and feel's dimension
 * style and the height from the owner's computeHeight().
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A DecoratedFigure whose preferred height is the computed
 * height of the list it belongs to.
 */
class ListLookFigure extends DecoratedFigure {
    final DataListEditPart owner;

    ListLookFigure(DataListEditPart owner, GraphicalLook model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension dim;
        if (look != null) {
            LookNFeel laf = EditPartUtilities.getEffectiveLookAndFeel(look);
            // The width is cast to int, which drops any fraction (for example 120.7 becomes 120),
            // and the size hints are ignored on this path.
            dim = new Dimension((int) laf.getDimensionStyle().getWidth(),
                    owner.computeHeight());
        } else {
            dim = super.getPreferredSize(wHint, hHint);

        }
        return dim;
    }
}
