/*
 * Lays out the children of a rotated RotatableFigure in its unrotated frame. Every child gets the
 * unrotated bounds minus insets, while RotatableFigure applies the rotation when painting. Any
 * other parent, or an unrotated one, gets the plain stack layout.
 */
package com.synezo.evc.igu.gef.form.rotation;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The RotatableLayout unrotates child figure coordinates if this parent figure is rotated.
 */
public class RotatableLayout extends StackLayout {

    /**
     * @see org.eclipse.draw2d.StackLayout#layout(org.eclipse.draw2d.IFigure)
     */
    @Override
    public void layout(IFigure parent) {
        if (parent instanceof RotatableFigure) {
            RotatableFigure figure = (RotatableFigure) parent;
            if (figure.isRotated()) {
                // Works on a copy so cropping does not shrink the figure's stored unrotated
                // bounds.
                Rectangle clientArea = figure.getUnrotatedBounds().getCopy();
                clientArea.crop(parent.getInsets());

                List children = parent.getChildren();
                for (int i = 0; i < children.size(); ++i) {
                    IFigure child = (IFigure) (children.get(i));
                    child.setBounds(clientArea);
                }
                return;
            }
        }
        super.layout(parent);
    }
}
