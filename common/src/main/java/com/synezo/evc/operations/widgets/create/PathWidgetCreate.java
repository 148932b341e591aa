/*
 * Creates a PathModel holding a single subpath whose starting point is at the origin (0.0, 0.0).
 * No other configuration is applied here.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a PathModel.
 *
 */
public class PathWidgetCreate extends WidgetCreateOperation {
    
    public PathWidgetCreate(ModelElement element) {
        super(element);
    }
    
    protected PathModel createPath() {
        PathModel path = new PathModel();
        List<Subpath> points = new ArrayList<>();
        // The list passed to setSubPaths holds this one subpath only.
        Subpath furthestPoint = new Subpath(new Point(0.0, 0.0));
        points.add(furthestPoint);
        path.setSubPaths(points);
        return path;
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createPath();
    }
    
}
