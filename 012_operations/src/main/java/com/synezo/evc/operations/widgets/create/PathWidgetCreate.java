package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.path.PathElement;
import com.synezo.evc.model.actions.path.PathPoint;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.ModelElement2;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a PathElement.
 *
 */
public class PathWidgetCreate extends WidgetCreateOperation {
    
    public PathWidgetCreate(ModelElement2 element) {
        super(element);
    }
    
    /**
     * A new path always holds exactly one point, at (0, 0).
     */
    protected PathElement createPath() {
        PathElement path = new PathElement();
        List<PathPoint> points = new ArrayList<>();
        PathPoint furthestPoint = new PathPoint(new Point(0.0, 0.0));
        points.add(furthestPoint);
        path.setPoints(points);
        return path;
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createPath();
    }
    
}
