package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.model.actions.AttributeForm;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;

public class AlternateTextEditPart extends Compo {
    /**
     * Builds the same figure tree as Compo but with a DecoratedLabel as the text figure. The
     * inherited text accessors still cast it to DecoratedLabel.
     */
    protected IFigure createFigure() {
        textFigure = new DecoratedLabel();

        figure = new AttributeFormFigure(null);

        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        figure.setLayoutManager(gridLayout);
        ((DecoratedLabel) textFigure).setOpaque(false);
        figure.add(textFigure);
        applyLookAndFeel(((AttributeForm) getParent()
                .getModel()).getLookNFeel());
        return figure;

    }

}
