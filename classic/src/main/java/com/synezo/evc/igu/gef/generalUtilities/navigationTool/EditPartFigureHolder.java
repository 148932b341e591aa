package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

/**
 * Holds a source edit part, a target edit part and a figure.
 */
public class EditPartFigureHolder {
    /**
     * Package-private fields, so classes in this package can read and write them without the
     * accessors.
     */
    EditPart sourceEditPart;
    
    EditPart targetEditPart;
    
    /**
     * Any figure can be stored; nothing ties it to the source or target edit part.
     */
    IFigure figure;

    /**
     * @return the targetEditPart
     */
    public EditPart getTargetEditPart() {
        return targetEditPart;
    }

    /**
     * @param targetEditPart the targetEditPart to set
     */
    public void setTargetEditPart(EditPart targetEditPart) {
        this.targetEditPart = targetEditPart;
    }

    /**
     * @return the figure
     */
    public IFigure getFigure() {
        return figure;
    }

    /**
     * @param coreFigure the figure to set
     */
    public void setFigure(IFigure coreFigure) {
        this.figure = coreFigure;
    }
    
    /**
     * @return the sourceEditPart
     */
    public EditPart getSourceEditPart() {
        return sourceEditPart;
    }

    /**
     * @param sourceEditPart the sourceEditPart to set
     */
    public void setSourceEditPart(EditPart sourceEditPart) {
        this.sourceEditPart = sourceEditPart;
    }
    
}
