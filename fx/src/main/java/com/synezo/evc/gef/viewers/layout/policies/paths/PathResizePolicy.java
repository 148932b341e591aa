package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.bounds.PathBoundsOperation;

import java.util.List;

/**
 * Resize policy of a connection: its subpaths are scaled to the resized size and the path is
 * placed at the resized position, in one path bounds operation.
 */
public class PathResizePolicy extends JPResizePolicy {

    @Override
    public Operation createHandler() {
        // The bounds operation of the plain resize carries the new position; a locked path gives
        // none.
        Operation operation = super.createHandler();
        if (!(operation instanceof BoundsOperation)) {
            return operation;
        }
        ConnectionPart part = (ConnectionPart) getAdaptable();
        List<Subpath> paths = part.getPathData();
        Size pathSize = PathUtils.getSubpathBounds(paths).getSize();
        // The target size comes first and the current size second, as the resize feedback draws it.
        List<Subpath> resized = com.synezo.evc.gef.viewers.utils.PathUtils.resizePaths(lastResult.second, pathSize,
                paths);
        return new PathBoundsOperation(part.getPathModel(),
                new Position(((BoundsOperation) operation).getPosition()), resized);
    }
}
