package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;

/**
 * Helpers over the path models of connectors and shapes.
 */
public class ConnectorUtils
{

    /**
     * Sets the path's position and size to the bounds of its elements, as PathFinderUtils.toOutline
     * does for a new path.
     */
    public static void normalize(PathModel path)
    {
        Bounds bounds = PathUtils.getElementBounds(path.getAllElements());
        path.setPosition(bounds.x, bounds.y);
        path.setSize(bounds.width, bounds.height);
    }
}
