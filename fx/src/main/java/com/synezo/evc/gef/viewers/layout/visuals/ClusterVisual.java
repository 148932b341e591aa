package com.synezo.evc.gef.viewers.layout.visuals;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Visual of a cell of a data list or data grid: a layout figure that holds the visuals of the
 * cell's components.
 */
public class ClusterVisual extends LayoutFigureVisual {

    public ClusterVisual(IViewer viewer) {
        super(viewer);
    }
}
