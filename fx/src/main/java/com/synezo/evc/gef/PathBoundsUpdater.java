/*
 * Measures each registered path's visual and stores the results on its model. execute walks
 * ActionRegistry's paths and lays each one out through a standalone SelectablePath and layout
 * ConnectionPart. It then clears the paths. call delegates to execute so the updater can run as a
 * CancellableStatusTask.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.oldTranslators.ActionRegistry;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.status.TaskStatus;

import javafx.geometry.Bounds;

public class PathBoundsUpdater implements CancellableStatusTask {

    /**
     * Updates all paths with bounds measured from their visuals.
     *
     * @return the operation status.
     */
    public TaskStatus execute() {
        // The registry is cleared only after every entry has been processed.
        for (PathModel pathAction : ActionRegistry.getPaths()) {
            updatePathLayout(pathAction);
        }
        ActionRegistry.clearPaths();
        // An exception from updatePathLayout propagates out of execute, so OK is returned only
        // when every path was processed.
        return TaskStatus.OK;
    }

    /**
     * The element bounds give the visual's preferred size and the model's new position, while the
     * inner pane's local bounds are stored through setStyle.
     */
    private void updatePathLayout(PathModel pathAction) {
        final SelectablePath selectablePath = new SelectablePath();

        final com.synezo.evc.model.Bounds pathBounds = PathUtils.getElementBounds(pathAction.getAllElements());
        selectablePath.setPathElements(com.synezo.evc.gef.viewers.utils.PathUtils.toFxElements(pathAction.getAllElements()));
        selectablePath.setPrefSize(pathBounds.width, pathBounds.height);

        ConnectionPart pathPart = new ConnectionPart();
        pathPart.setContent(pathAction);
        // The part gets its model and path node before the bounds are read below.
        pathPart.setPath(selectablePath.getPath());

        final Bounds boundsInLocal = selectablePath.getInnerPane().getBoundsInLocal();
        pathAction.setStyle(new com.synezo.evc.model.Bounds(boundsInLocal.getMinX(), boundsInLocal.getMinY(), boundsInLocal.getWidth(), boundsInLocal.getHeight()));
        pathAction.setPosition3(new Point(pathBounds.x, pathBounds.y));
    }

    @Override
    public TaskStatus call() {
        return execute();
    }
}
