/*
 * Shows a PaginationSummary's text in the text figure and keeps it display-only: a "_layout"
 * property change redraws it, and direct edit requests are dropped.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.model.actions.PaginationSummary;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * Controller of a {@link PaginationSummary}.
 * <p/>
 * Just a TextBoxEditPart2 specific to paginationSummary.
 */
public class PaginationSummaryEditPart extends TextBoxEditPart2 {

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        // The model's text is read after the inherited refresh and then pushed into textFigure, so
        // the label shows the model's current text.
        String label = ((PaginationSummary) getModel()).getText();
        ((PaginationSummary) getModel()).setText(label);
        textFigure.setText(label);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("_layout"))
            refreshVisuals();
        else
            super.propertyChange(evt);
    }

    @Override
    public void performRequest(Request request) {
        // Only direct edit requests are swallowed, so the text can't be edited in place; every
        // other request goes to the superclass.
        if (request.getType() != RequestConstants.REQ_DIRECT_EDIT)
            super.performRequest(request);
    }

}
