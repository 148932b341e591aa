/*
 * Lays out a RotationMoveHandle over its reference figure. The reference's bounds, or its
 * unrotated bounds when it is a RotatableFigure, are mapped to absolute and then to the handle's
 * relative coordinates. They are passed with the figure's angle (0 otherwise) to setRotatedBounds,
 * which applies the rotation.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.MoveHandleLocator;

/**
 * Locates a {@link RotationMoveHandle} over the unrotated bounds of its reference
 * figure and passes it the reference figure's angle.
 */
public class RotationHandleLocator extends MoveHandleLocator {
    public RotationHandleLocator(IFigure reference) {
        super(reference);
    }

    public void relocate(IFigure target) {
        Rectangle bounds =
                getReference().getBounds().getCopy();
        if (getReference() instanceof RotatableFigure) {
            bounds = ((RotatableFigure)getReference()).getUnrotatedBounds().getCopy();
        }
        PrecisionRectangle rectangle = new PrecisionRectangle(bounds);
        getReference().translateToAbsolute(rectangle);
        target.translateToRelative(rectangle);
        // Targets of any other type receive no bounds from this locator.
        if(target instanceof RotationMoveHandle){
            ((RotationMoveHandle)target).setRotatedBounds(rectangle,getReference() instanceof RotatableFigure?((RotatableFigure)getReference()).getAngle():0);
        }
    }
}
