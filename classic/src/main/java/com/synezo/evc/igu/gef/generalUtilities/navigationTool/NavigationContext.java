package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

/**
 * What a navigation policy hands to its commands and feedback: the host of the policy, the edit
 * part the request points at and the figure under the mouse.
 */
public class NavigationContext {

    EditPart host;
    EditPart editPart;
    IFigure figure;

    public EditPart getHost() {
        return host;
    }

    public void setHost(EditPart host) {
        this.host = host;
    }

    public EditPart getEditPart() {
        return editPart;
    }

    public void setEditPart(EditPart editPart) {
        this.editPart = editPart;
    }

    public IFigure getFigure() {
        return figure;
    }

    public void setFigure(IFigure figure) {
        this.figure = figure;
    }
}
