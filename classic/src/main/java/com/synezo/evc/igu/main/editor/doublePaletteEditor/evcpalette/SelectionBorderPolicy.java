/*
 * Edit policy that changes how a palette edit part shows selection: in the captures view, the
 * palette figure gets a thick light-gray border; otherwise the inherited highlight is used.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.LineBorder;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SelectionHighlightPolicy;

class SelectionBorderPolicy extends SelectionHighlightPolicy {
    final AbstractCanvasPaletteEditPart owner;

    SelectionBorderPolicy(AbstractCanvasPaletteEditPart owner) {
        this.owner = owner;
    }

    protected void showSelection() {
        if (owner.isCapturesView()) {
            // A LineBorder that is 3 pixels wide.
            LineBorder selectedBorder = new LineBorder(3);
            selectedBorder.setColor(ColorConstants.lightGray);
            (AbstractCanvasPaletteEditPart.getPaletteFigure(owner)).setBorder(selectedBorder);
        } else {
            super.showSelection();
        }
    }

    /**
     * The border is removed and the inherited hide runs in both modes, so hiding is correct
     * whichever mode was active at selection time.
     */
    protected void hideSelection() {
        (AbstractCanvasPaletteEditPart.getPaletteFigure(owner)).setBorder(null);
        super.hideSelection();
    }
}
