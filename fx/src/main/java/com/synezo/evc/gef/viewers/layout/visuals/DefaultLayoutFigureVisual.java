/*
 * Concrete LayoutFigureVisual that only passes the viewer to its constructor.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class DefaultLayoutFigureVisual extends LayoutFigureVisual {

    public DefaultLayoutFigureVisual(IViewer viewer) {
        super(viewer);
    }
}
