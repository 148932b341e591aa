package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.actions.path.PathModel;

import javafx.scene.transform.Translate;

/**
 * Keeps a path's points in its own frame.
 */
public class ConnectorUtils {

    private ConnectorUtils() {
    }

    /**
     * Moves the path's points so their bounds start at 0,0; the path's position keeps where it
     * stands.
     */
    public static void normalize(PathModel path) {
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(path.getSubPaths());
        path.setSubPaths(PathUtils.transformPaths(path.getSubPaths(), new Translate(-bounds.x, -bounds.y)), true);
    }
}
