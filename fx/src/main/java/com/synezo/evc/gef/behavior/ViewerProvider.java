package com.synezo.evc.gef.behavior;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Adapter of a viewer or of its root part that keeps the viewer adapted last, for parts that are
 * asked about their viewer before they are added to one.
 */
public class ViewerProvider extends IAdaptable.Bound.Impl<IAdaptable> {

    private static IViewer activeViewer;

    public static IViewer getActiveViewer() {
        return activeViewer;
    }

    @Override
    public void setAdaptable(IAdaptable adaptable) {
        super.setAdaptable(adaptable);
        if (adaptable instanceof IViewer) {
            activeViewer = (IViewer) adaptable;
        } else if (adaptable instanceof IVisualPart && ((IVisualPart<? extends Node>) adaptable).getViewer() != null) {
            activeViewer = ((IVisualPart<? extends Node>) adaptable).getViewer();
        }
    }
}
