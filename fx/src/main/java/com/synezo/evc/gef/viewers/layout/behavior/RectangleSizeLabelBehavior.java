package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * The label's geometry is only what was last given to setRectangle.
 */
public class RectangleSizeLabelBehavior extends SizeLabelFeedbackBehavior
{
    private Rectangle bounds;

    /** The provider that produces bounds of the figure */
    private Provider<IGeometry> geometryProvider = () -> bounds;

    @Override
    protected void doActivate()
    {
        super.doActivate();
        feedbackFactory.setGeometryProvider(geometryProvider);
    }

    /**
     * Set the rectangle bounds used to display to the user its size.
     * @param rect the rectangle that will represent the bounds
     */
    public void setRectangle(Rectangle rect)
    {
        // A copy is stored, so later changes to the caller's rectangle do not move the label.
        this.bounds = rect.getCopy();
    }
}
