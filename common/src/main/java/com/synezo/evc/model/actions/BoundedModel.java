/*
 * Keeps a component's canvas size in a protected Size that subclasses supply. It hands out copies
 * of that size as both the canvas size and the anchor, and clamps any new size to at least 3 on
 * each side.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.device.Device;

/**
 * Base for canvas components whose size is held as explicit dimensions.
 */
public abstract class BoundedModel extends LegendableCanvas
{
    protected Size bounds;
    
    public BoundedModel (String defaultName, EVCProjectModel model, Device device)
    {
        super (defaultName, model, device);
    }
    
    @Override
    public Size getCanvasSize ()
    {
        return bounds.copy();
    }
    
    public void setSize (double width, double height)
    {
        // Each side is clamped separately: setSize(1, 10) stores 3 by 10.
        bounds.width = Math.max (3.0, width);
        bounds.height = Math.max (3.0, height);
    }
    
    @Override
    public Size getAnchor ()
    {
        return getCanvasSize ();
    }
    
    public abstract Size getBoundsModel ();
}
