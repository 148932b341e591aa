package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.IHandler;

/**
 * A handler of a part that a drag started outside the viewer (a palette item dragged onto the
 * canvas) drives, registered on the part under its tool's operation key. The event may be null:
 * the drag's position is the given point in canvas coordinates.
 */
public interface InteractionHandler extends IHandler {

    /**
     * The kind of product dragged (the drag source's product type), or null.
     */
    void setProductType(String productType);

    void startDrag(MouseEvent event, Dimension position);

    void drag(MouseEvent event, Dimension position);

    void endDrag(MouseEvent event, Dimension position);
}
