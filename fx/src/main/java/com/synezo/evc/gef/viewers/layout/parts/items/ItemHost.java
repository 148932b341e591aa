package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.actions.StyledComponent;

import javafx.scene.Node;
import javafx.scene.layout.Region;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A host of item parts.
 */
public interface ItemHost {

    /**
     * Returns the parent {@link IVisualPart} of this host.
     */
    IVisualPart<? extends Node> getParent();

    /**
     * Returns the cell of this host.
     */
    StyledComponent getModel();

    /**
     * Sets the region of this host.
     */
    public void setRegion(Region region);

}
