/*
 * Adds a separate boolean hovering flag to the GEF hover model.
 */
package com.synezo.evc.gef.models;

import org.eclipse.gef.mvc.fx.models.HoverModel;

/**
 * Hover model with an additional hovering flag.
 */
public class BooleanHoverModel extends HoverModel
{
    /**
     * Plain field starting false; changing it notifies no listeners.
     */
    private boolean hovering = false;

    public void setHovering(boolean flag)
    {
        this.hovering = flag;
    }

    public boolean isHovering()
    {
       return this.hovering;
    }
}
