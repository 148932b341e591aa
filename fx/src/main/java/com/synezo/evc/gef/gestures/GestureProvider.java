package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.gestures.IGesture;
import org.eclipse.gef.mvc.fx.gestures.IHandlerResolver;
import org.eclipse.gef.mvc.fx.handlers.IHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Finds a gesture's handlers for the tool in use: the handlers bound under the name of the
 * viewer's requested tool or under the default role, on the nearest part that has any, from the
 * part under the event target up to the root. A part's own handlers stand in for those of its
 * ancestors, so a press on an item is not also a press on the canvas that holds it.
 */
public class GestureProvider extends IAdaptable.Bound.Impl<IDomain> implements IHandlerResolver {

    @Override
    public <T extends IHandler> List<? extends T> resolve(IGesture gesture, Node target, IViewer viewer, Class<T> handlerType) {
        List<T> handlers = new ArrayList<>();
        String toolRole = getToolRole(viewer);
        IVisualPart<? extends Node> part = PartUtils.retrieveVisualPart(viewer, target);
        while (part != null && handlers.isEmpty()) {
            Map<AdapterKey<? extends T>, T> adapters = part.getAdapters(handlerType);
            for (Map.Entry<AdapterKey<? extends T>, T> entry : adapters.entrySet()) {
                String role = entry.getKey().getRole();
                if (AdapterKey.DEFAULT_ROLE.equals(role) || role.equals(toolRole)) {
                    handlers.add(entry.getValue());
                }
            }
            part = part.getParent();
        }
        return handlers;
    }

    /**
     * The name of the viewer's requested tool, or of its default tool while none is requested.
     */
    private String getToolRole(IViewer viewer) {
        ToolStateModel toolState = viewer == null ? null : viewer.getAdapter(ToolStateModel.class);
        if (toolState == null) {
            return ToolType.SELECTION_TOOL.getName();
        }
        ToolType tool = toolState.getRequestedTool() != null ? toolState.getRequestedTool() : toolState.getDefaultTool();
        return tool.getName();
    }
}
