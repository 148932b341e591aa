package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.model.actions.AttributeForm;

import org.eclipse.draw2d.GridLayout;

/**
 * Builds the same layout as its parent class around a StyledLabel. The inherited display text
 * accessors still cast textFigure to StyledLabel.
 */
public class TextBoxEditPart extends TextEditPart2 {

    @Override
    protected org.eclipse.draw2d.IFigure createFigure() {
       

        textFigure = new StyledLabel();

        figure = new DecoratedFigure(null);

        final GridLayout layoutThis = new GridLayout();
        layoutThis.marginHeight = 0;
        layoutThis.marginWidth = 0;
        figure.setLayoutManager(layoutThis);

        textFigure.setOpaque(false);
        figure.add(textFigure);

        applyLookNFeel(((AttributeForm) getParent().getModel()).getLookNFeel());

        return figure;
    }
}
