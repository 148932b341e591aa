/*
 * Builds contour handle parts for the path elements of connection parts. Every handle gets a flat
 * index counted across all subpaths of its connection in element order, so a subpath's offset is
 * the sum of the element counts before it. Close elements get no handle but still take up an
 * index. createHandles covers every subpath of every given part, while createHandlesAt covers one
 * subpath of one part and can limit it to endpoints. Each handle is a fresh injector instance
 * bound to its owning part and to the viewer's InteractionState.
 */
package com.synezo.evc.gef.viewers.layout.behavior.path;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.ContourHandlePart;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IHandlePart;

public class PathHandleFactory {

    @Inject
    private Injector injector;

    public List<IHandlePart<? extends Node>> createHandles(List<ConnectionPart> parts) {
        List<IHandlePart<? extends Node>> handles = new ArrayList<>();
        // Fetched once, from the first non-null part that has a viewer, and shared by all later
        // handles; handles of parts processed before that get null.
        InteractionState interactionState = null;
        for (ConnectionPart part : parts) {
            if (part == null) {
                continue;
            }
            List<Subpath> pathActions = part.getPathActions();
            if (part.getViewer() != null && interactionState == null) {
                interactionState = part.getViewer().getAdapter(InteractionState.class);
            }
            // Restarts at zero for each part, since indices are per connection; for subpaths of
            // sizes 3 and 2, the second subpath's elements get indices 3 and 4.
            int handleableIndex = 0;
            for (int i = 0; i < pathActions.size(); i++) {
                Subpath pathAction = pathActions.get(i);
                for (int j = 0; j < pathAction.getElements().size(); j++) {
                    if (isHandleable(part.getPathData(), pathAction.getElements().get(j))) {
                        PenHandlePart handlePart = injector.getInstance(ContourHandlePart.class);
                        handlePart.setIndex(handleableIndex + j);
                        handlePart.setOwnerPart(part);
                        handlePart.setToolModel(interactionState);
                        handles.add(handlePart);
                    }

                }
                // Adds the full element count, close elements included, so the next subpath's
                // indices follow on without gaps.
                handleableIndex += pathAction.getElements().size();
            }
        }
        return handles;
    }

    /**
     * handleLocation.second is the index of a path action, and it is unboxed, so it must not be
     * null. Only that action gets handles, indexed as in createHandles. An index past the end
     * gives an empty list. With createDiamonds, only elements where PathUtils.isEndpoint holds (the ends of open subpaths)
     * get handles.
     */
    public List<IHandlePart<? extends Node>> createHandlesAt(Pair<ConnectionPart, Integer> handleLocation, boolean createDiamonds) {
        List<IHandlePart<? extends Node>> handles = new ArrayList<>();
        ConnectionPart part = handleLocation.first;
        List<Subpath> pathActions = part.getPathActions();
        InteractionState interactionState = null;
        if (part.getViewer() != null) {
            interactionState = part.getViewer().getAdapter(InteractionState.class);
        }
        int handleableIndex = 0;
        // Subpaths before the target only advance the offset, so the indices match those
        // createHandles would give.
        for (int i = 0; i < pathActions.size(); i++) {
            Subpath pathAction = pathActions.get(i);
            if (i != handleLocation.second) {
                handleableIndex = handleableIndex + pathAction.getElements().size();
            } else if (i == handleLocation.second) {
                for (int j = 0; j < pathAction.getElements().size(); j++) {
                    if (isHandleable(part.getPathData(), pathAction.getElements().get(j))) {
                        if (!createDiamonds || PathUtils.isEndpoint(pathActions, handleableIndex + j)) {
                            PenHandlePart handlePart = injector.getInstance(ContourHandlePart.class);
                            handlePart.setIndex(handleableIndex + j);
                            handlePart.setOwnerPart(part);
                            handlePart.setToolModel(interactionState);
                            handles.add(handlePart);
                        }
                    }
                }
                // Subpaths after the target are not visited.
                break;
            }
        }
        return handles;
    }

    /**
     * Only a ClosePathElement is refused; the parent path does not affect the answer.
     */
    public boolean isHandleable(List<Subpath> parentPath, JPPathElement pathElement) {
        if (pathElement instanceof ClosePathElement) {
            return false;
        }
        return true;
    }
}
