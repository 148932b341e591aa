/*
 * Chooses and configures the GEF handle parts drawn around selected viewer parts. The choice
 * follows the tool that the viewer's ToolStateModel reports as requested or, if none is requested,
 * as default. A single selection turns the target's own geometry adapter into a scene-space
 * provider, and a multi-selection uses union bounds. Both paths meet in createHandleParts, which
 * dispatches by tool to the endpoint, selection, table-cell or direction builders. Every handle
 * part comes from the injected Guice injector and is then set up through setters, several of them
 * sharing the alt and cmd properties exposed by the viewer's DiagramModel. The lock and dimension
 * styles of the selected models decide which resize handles are offered and whether they are drawn
 * solid.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerBoundShape;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.DeviceCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.TableItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupLabelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.VertexPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.gef.viewers.layout.providers.CalloutHandleLocator;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.AbstractCellSelectorHandlePart.CellSelectorHandleType;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart.CalloutHandleType;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart.HandleDirections;
import com.synezo.evc.gef.viewers.scenarios.parts.ViewerBound;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.DefaultSelectionHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Overwritten factory that provides custom handles
 *
 */
public class JPSelectionHandlePartFactory extends DefaultSelectionHandlePartFactory {

    /**
     * Every handle part below is obtained from this injector and only then configured through its
     * setters, so Guice performs the injection of each handle type.
     */
    @Inject
    private Injector injector;

    /**
     * Builds the handles for one selected part from the geometry adapter registered under the role
     * GRAPHICAL_ITEM_GEOMETRY_PROVIDER, which describes the shape in the target visual's local
     * coordinates.
     */
    @Override
    protected List<IHandlePart<? extends Node>> createSingleSelectionHandleParts(
            IVisualPart<? extends Node> target, Map<Object, Object> contextMap) {
        // create the list that will hold the handle parts for this target
        final List<IHandlePart<? extends Node>> handleParts = new ArrayList<>();
        // geometry provider of the target part
        Provider<? extends IGeometry> geometryProvider = target.getAdapter(
                AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        // The conversion to scene coordinates runs on every get rather than once here, so the
        // handles track the visual as it moves or resizes instead of keeping a snapshot.
        Provider<? extends IGeometry> geometryInSceneProvider =
                () -> NodeUtils.localToScene(target.getVisual(), geometryProvider.get());
        // The single target is wrapped in a one-element list so that single and multi-selection
        // share the same dispatch in createHandleParts.
        handleParts.addAll(createHandleParts(
                geometryInSceneProvider,
                Arrays.asList(target)));
        return handleParts;
    }


    /**
     * Returns an empty list when there are no targets, when the first target is not attached to a
     * viewer, or when that viewer has no ToolStateModel. Example: with SELECTION_TOOL and one
     * ConnectionPart whose path is a single line, only the four endpoint handles are returned.
     * With the same tool and any other selection, selection handles come first, followed by table
     * handles.
     */
    protected List<IHandlePart<? extends Node>> createHandleParts(Provider<? extends IGeometry> boundsInSceneProvider, List<? extends IVisualPart<? extends Node>> targets) {
        List<IHandlePart<? extends Node>> result = new ArrayList<>();
        if (!targets.isEmpty() && targets.get(0).getViewer() != null) {


            // Only the first target's viewer is consulted, and its tool applies to the whole
            // selection.
            ToolStateModel tsm = targets.get(0).getViewer().getAdapter(ToolStateModel.class);
            if (tsm == null)
                return result;
            // the tool in use (the effective tool is the one to restore), the default one before any is requested
            ToolType toolType = tsm.getRequestedTool() != null ? tsm.getRequestedTool() : tsm.getDefaultTool();
            // Only these two tools get connection endpoint handles. Under DIRECT_SELECTION_TOOL or
            // SECONDARY_SELECTION a single simple connection falls through to the regular
            // selection handles.
            if (toolType.equals(ToolType.SELECTION_TOOL) || toolType.equals(ToolType.SELECTION_WITHOUT_ROTATION)) {
                // Special case to print edit handles
                //Show endpoint handles only when just one connection is selected and its path is simple.
                if (targets.size() == 1 && targets.get(0) instanceof ConnectionPart && PathUtils.isSingleLine(((ConnectionPart) targets.get(0)).getPathData())) {
                    // Returning here keeps the ordinary rotate, resize and table handles from
                    // being added on top of the endpoint handles.
                    result.addAll(createEndpointHandleParts(boundsInSceneProvider, (ConnectionPart) targets.get(0)));
                    return result;
                }
            }

            // The four selection tools add selection handles and then table handles.
            // ONLY_SELECTION_TOOL and MUTABLE_SELECTION_TOOL get only table handles, RESIZE_TOOL
            // gets only direction handles, and any other tool leaves the list empty.
            if (toolType.equals(ToolType.SELECTION_TOOL) || toolType.equals(ToolType.DIRECT_SELECTION_TOOL) || toolType.equals(ToolType.SECONDARY_SELECTION) || toolType.equals(ToolType.SELECTION_WITHOUT_ROTATION)) {
                result.addAll(createSelectionHandleParts(boundsInSceneProvider, targets, toolType));
                result.addAll(createTableHandleParts(boundsInSceneProvider, targets));
            } else if (toolType.equals(ToolType.ONLY_SELECTION_TOOL) || toolType.equals(ToolType.MUTABLE_SELECTION_TOOL)) {
                result.addAll(createTableHandleParts(boundsInSceneProvider, targets));
            } else if (toolType.equals(ToolType.RESIZE_TOOL)) {
                result.addAll(createDirectionHandleParts(boundsInSceneProvider, targets));
            }

        }
        return result;
    }

    /**
     * Creates a handle for every direction while the direction tool is active.
     */
    protected List<IHandlePart<? extends Node>> createDirectionHandleParts(Provider<? extends IGeometry> boundsInSceneProvider,
                                                                           List<? extends IVisualPart<? extends Node>> targets) {
        List<IHandlePart<? extends Node>> result = new ArrayList<IHandlePart<? extends Node>>();
        if (!targets.isEmpty() && targets.get(0).getViewer() != null) {
            ToolStateModel tsm = targets.get(0).getViewer().getAdapter(ToolStateModel.class);
            // Only the requested tool is checked here, not the default. So when RESIZE_TOOL
            // reaches createHandleParts merely as the default tool, no handles result. Otherwise
            // each HandleDirections value yields one SelectionHandlePart placed on the shared
            // bounds provider.
            if (tsm != null && ToolType.RESIZE_TOOL.equals(tsm.getRequestedTool())) {
                for (HandleDirections direction : HandleDirections.values()) {
                    SelectionHandlePart handle = injector.getInstance(SelectionHandlePart.class);
                    handle.setGeometryProvider(boundsInSceneProvider);
                    handle.setDirections(direction);
                    result.add(handle);
                }
            }
        }
        return result;
    }

    /**
     * Creates the panel, table and cell selector handles.
     */
    protected List<IHandlePart<? extends Node>> createTableHandleParts(Provider<? extends IGeometry> boundsInSceneProvider, List<? extends IVisualPart<? extends Node>> targets) {
        List<IHandlePart<? extends Node>> result = new ArrayList<IHandlePart<? extends Node>>();
        // A lone ActionItemPart2 gets a panel selector drawn on the selection bounds and bound to
        // the part's panel.
        if (targets.size() == 1 && targets.get(0) instanceof ActionItemPart2) {
            PanelSelectorPart cellHandle = injector.getInstance(PanelSelectorPart.class);
            cellHandle.setGeometryProvider(boundsInSceneProvider);
            cellHandle.setPanelModel(((ActionItemPart2) targets.get(0)).getPanel());
            result.add(cellHandle);
        }
        // Operator precedence groups this as (exactly one NestedTablePart) or (any selection whose
        // first part is an ItemHost). A multi-selection of cells therefore also reaches
        // addCellHandleParts, which then checks that the cells share one table.
        if (targets.size() == 1 && targets.get(0) instanceof NestedTablePart || (!targets.isEmpty() && targets.get(0) instanceof ItemHost)) {
            addCellHandleParts(targets, result);
        }
        // Grouped the same way: one TableItemPart, or a first part that is a ChildItemPart or
        // GroupLabelPart. addCellContentHandleParts then looks for the table they share.
        if (targets.size() == 1 && targets.get(0) instanceof TableItemPart || (!targets.isEmpty() && targets.get(0) instanceof ChildItemPart) || targets.get(0) instanceof GroupLabelPart)
            addCellContentHandleParts(targets, result);

        return result;
    }

    /**
     * Pushes the handle's visual to the back of its parent's children each time it enters a scene,
     * so it is drawn beneath its sibling visuals. The listener reacts only to later scene changes,
     * so it has to be registered before the handle is placed in a scene, as the freshly created
     * handles here are.
     */
    private void addToBackOnSceneChange(IHandlePart<? extends Node> handle) {
        handle.getVisual().sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene != null) {
                handle.getVisual().toBack();
            }
        });
    }

    /**
     * Builds four handles for one connection. Label handles are created for anchor 0 and anchor 1,
     * then two ResizeHandleHandler instances with indexes 0 and 1. The alt and cmd properties stay
     * null when the viewer has no DiagramModel. The label handles are sent behind other visuals on
     * entering a scene; the resize handles are not.
     */
    protected List<IHandlePart<? extends Node>> createEndpointHandleParts(Provider<? extends IGeometry> boundsInSceneProvider, ConnectionPart targetPart) {
        List<IHandlePart<? extends Node>> result = new ArrayList<IHandlePart<? extends Node>>();

        SimpleObjectProperty<Boolean> ctxAlt = null;
        SimpleObjectProperty<Boolean> ctxCmd = null;

        DiagramModel dM = targetPart.getViewer().getAdapter(DiagramModel.class);
        if (dM != null) {
            ctxAlt = dM.getAltProperty();
            ctxCmd = dM.getCmdProperty();
        }

        // LockType.NONE enables every direction, so the resize handles are drawn filled. Any lock
        // type that leaves one direction false draws them unfilled. A part that is not a
        // LayoutPart with an ActionComponent or StyledComponent model enables nothing, which also
        // leaves them unfilled.
        HashMap<HandleDirections, Boolean> lockedDirections = computeLockedDirections(Arrays.asList(targetPart));
        // anchors are enabled only when every direction is enabled
        boolean anchorsEnabled = !lockedDirections.containsValue(false);

        ConnectionLabelHandler sourceHandle = injector.getInstance(ConnectionLabelHandler.class);
        sourceHandle.setAltProperty(ctxAlt);
        sourceHandle.setCmdProperty(ctxCmd);
        sourceHandle.setPart(targetPart);
        sourceHandle.setAnchorIndex(0);
        addToBackOnSceneChange(sourceHandle);
        result.add(sourceHandle);

        ConnectionLabelHandler targetHandle = injector.getInstance(ConnectionLabelHandler.class);
        targetHandle.setAltProperty(ctxAlt);
        targetHandle.setCmdProperty(ctxCmd);
        targetHandle.setPart(targetPart);
        targetHandle.setAnchorIndex(1);
        addToBackOnSceneChange(targetHandle);
        result.add(targetHandle);

        // Both resize handles take the same filled flag, so either both ends appear filled or
        // neither does.
        ResizeHandleHandler p1Handle = injector.getInstance(ResizeHandleHandler.class);
        p1Handle.setAltProperty(ctxAlt);
        p1Handle.setCmdProperty(ctxCmd);
        p1Handle.setOwnerPart(targetPart);
        p1Handle.setFilled(anchorsEnabled);
        p1Handle.setIndex(0);
        ResizeHandleHandler p2Handle = injector.getInstance(ResizeHandleHandler.class);
        p2Handle.setAltProperty(ctxAlt);
        p2Handle.setCmdProperty(ctxCmd);
        p2Handle.setOwnerPart(targetPart);
        p2Handle.setFilled(anchorsEnabled);
        p2Handle.setIndex(1);

        result.addAll(Arrays.asList(p1Handle, p2Handle));
        return result;
    }

    /**
     * Builds rotate, resize, polygon and callout handles. The corner rotate handles and the resize
     * handles take their geometry from the DiagramModel's border property rather than from
     * boundsInSceneProvider, which only the polygon handles use here. Without a DiagramModel those
     * properties are set to null.
     */
    protected List<IHandlePart<? extends Node>> createSelectionHandleParts(Provider<? extends IGeometry> boundsInSceneProvider, List<? extends IVisualPart<? extends Node>> targets, ToolType toolType) {
        List<IHandlePart<? extends Node>> result = new ArrayList<IHandlePart<? extends Node>>();

        //Don't create handles for sections
        if (targets.stream().anyMatch(t -> {
            // A single section anywhere in the selection suppresses every handle built here; the
            // caller still adds table handles afterwards.
            if (t instanceof LayoutPart && ((LayoutPart) t).getModel().isSection())
                return true;
            return false;
        }))
            return result;

        //Don't create handles for group parts that do not allow them
        if (targets.size() == 1 && targets.get(0) instanceof GroupPart && !((GroupPart) targets.get(0)).allowsHandles()) {
            return result; //prevents handle creation
        }

        SimpleObjectProperty<Boolean> ctxAlt = null;
        SimpleObjectProperty<Boolean> ctxCmd = null;
        SimpleObjectProperty<IGeometry> selectionGeometry = null;

        if (!targets.isEmpty()) {
            // getViewer() is used unchecked because createHandleParts has already required a
            // viewer on the first target.
            DiagramModel dM = targets.get(0).getViewer().getAdapter(DiagramModel.class);
            if (dM != null) {
                ctxAlt = dM.getAltProperty();
                ctxCmd = dM.getCmdProperty();
                selectionGeometry = dM.getBorderTypeProperty();
            }
        }
        // These corner handles are rotate handles, gated by allowsResize and by the tool not being
        // SELECTION_WITHOUT_ROTATION. The directional resize handles below depend on
        // hasResizePolicy instead.
        if (allowsResize(targets) && !toolType.equals(ToolType.SELECTION_WITHOUT_ROTATION)) {
            List<HandleDirections> allSelectionHandles = Arrays.asList(
                    HandleDirections.NORTHWEST, HandleDirections.NORTHEAST, HandleDirections.SOUTHEAST, HandleDirections.SOUTHWEST);
            for (HandleDirections direction : allSelectionHandles) {
                RotateHandlePart handle = injector.getInstance(RotateHandlePart.class);
                handle.setDirection(direction);
                handle.setGeometryProperty(selectionGeometry);
                handle.setAltProperty(ctxAlt);
                handle.setCmdProperty(ctxCmd);
                result.add(handle);
                // move the handle behind the other visuals once it is added to a scene
                handle.getVisual().sceneProperty().addListener((obs, oldScene, newScene) -> {
                    if (newScene != null) {
                        handle.getVisual().toBack();
                    }
                });
            }
        }
        // Resize handles appear only when every target carries a JPResizePolicy. One
        // JPSelectionHandlePart is made per computed direction. It is drawn solid when
        // computeLockedDirections enabled that direction, and DIRECT_SELECTION_TOOL switches it to
        // its alternate selection mode.
        if (hasResizePolicy(targets)) {
            List<HandleDirections> handleDirections = computeResizeDirections(targets);
            HashMap<HandleDirections, Boolean> lockedDirections = computeLockedDirections(targets);
            for (HandleDirections direction : handleDirections) {
                JPSelectionHandlePart handle = injector.getInstance(JPSelectionHandlePart.class);
                handle.setDirection(direction);
                handle.setGeometryProperty(selectionGeometry);
                handle.setAltProperty(ctxAlt);
                handle.setCmdProperty(ctxCmd);
                // The map holds an entry for every HandleDirections value, so this lookup never
                // returns null.
                handle.setSolid(lockedDirections.get(direction));
                handle.setAlternateSelection(toolType.equals(ToolType.DIRECT_SELECTION_TOOL));
                result.add(handle);
            }
        }
        //Selection Handles for polygons and callouts
        for (IVisualPart<? extends Node> t : targets) {
            // Every VertexPart in the selection, not only a single one, gets a polygon handle. The
            // handle combines the shared selection bounds with that part's own
            // SHAPE_OUTLINE_PROVIDER adapter.
            if (t instanceof VertexPart) {
                PolygonResizeHandlePart polygonResizeHandle = injector.getInstance(PolygonResizeHandlePart.class);
                polygonResizeHandle.setGeometryProvider(boundsInSceneProvider);
                polygonResizeHandle.setBoundsProvider(t.getAdapter(
                        AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "SHAPE_OUTLINE_PROVIDER")));
                result.add(polygonResizeHandle);
            }
        }
        // A lone callout gets three handles that share its shape outline and its
        // CALLOUT_VERTEX_PROVIDER locator. They differ only in their CalloutHandleType: VERTEX,
        // BASE1 or BASE2.
        if (targets.size() == 1 && targets.get(0) instanceof CalloutItemPart) {
            Provider<? extends IGeometry> shapeGeometryProvider = targets.get(0).getAdapter(
                    AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "SHAPE_OUTLINE_PROVIDER"));
            CalloutHandleLocator handleProvider = targets.get(0).getAdapter(
                    AdapterKey.get(new TypeToken<CalloutHandleLocator>() {}, "CALLOUT_VERTEX_PROVIDER"));
            //add handle to move vertex
            CalloutVertexHandlePart calloutVertexHandle = injector.getInstance(CalloutVertexHandlePart.class);
            calloutVertexHandle.setHandleType(CalloutHandleType.VERTEX);
            calloutVertexHandle.setBoundsProvider(shapeGeometryProvider);
            calloutVertexHandle.setProvider(handleProvider);
            //add handle to move base vertex
            CalloutVertexHandlePart baseHandle1 = injector.getInstance(CalloutVertexHandlePart.class);
            baseHandle1.setHandleType(CalloutHandleType.BASE1);
            baseHandle1.setBoundsProvider(shapeGeometryProvider);
            baseHandle1.setProvider(handleProvider);
            CalloutVertexHandlePart baseHandle2 = injector.getInstance(CalloutVertexHandlePart.class);
            baseHandle2.setHandleType(CalloutHandleType.BASE2);
            baseHandle2.setBoundsProvider(shapeGeometryProvider);
            baseHandle2.setProvider(handleProvider);
            result.addAll(Arrays.asList(calloutVertexHandle, baseHandle1, baseHandle2));
        }
        return result;
    }

    /**
     * Finds the NestedTablePart the selection belongs to and adds row and column selectors on its
     * edge cells. A lone NestedTablePart is used directly. Otherwise every target must be an
     * ItemHost and all must share one parent, else tablePart ends as null and no handles are
     * added.
     */
    private void addCellHandleParts(List<? extends IVisualPart<? extends Node>> targets, List<IHandlePart<? extends Node>> result) {
        NestedTablePart tablePart = null;
        if (targets.get(0) instanceof NestedTablePart) {
            tablePart = (NestedTablePart) targets.get(0);
        } else {
            for (IVisualPart<? extends Node> target : targets) {
                try {
                    if (!(target instanceof ItemHost)) {
                        tablePart = null;
                        break;
                    }
                    // The cast throws ClassCastException when an ItemHost's parent is not a
                    // NestedTablePart. That case is reported through GefContext, and the method
                    // returns before any handle is added.
                    NestedTablePart parent = (NestedTablePart) ((ItemHost) target).getParent();
                    if (tablePart == null)
                        tablePart = parent;
                    else if (tablePart != parent) {
                        tablePart = null;
                        break;
                    }
                } catch (ClassCastException e) {
                    String errorMessage = "ClassCastException at JPSelectionHandlePartFactory caused for casting " + target + "to TablePart. \n";
                    errorMessage += "list of selected targets: " + targets;
                    GefContext.getInstance().reportError(e, errorMessage);
                    return;
                }
            }
        }

        // Every child of the table is cast to ItemHost and IContentPart. A cell with top 0 gets a
        // COLUMNS selector and a cell with left 0 gets a ROWS selector, so the corner cell gets
        // both. Example: cells at (top, left) (0,0), (0,50), (20,0) and (20,50) yield four
        // handles. The first cell gets two, the next two cells get one each, and the last gets
        // none.
        if (tablePart != null) {
            List<? extends IVisualPart<? extends Node>> cellsGroup = tablePart.getChildrenUnmodifiable();
            for (IVisualPart<? extends Node> target : cellsGroup) {
                // Each cell's local geometry is converted to scene coordinates on every get, as
                // for a single selection.
                Provider<? extends IGeometry> geometryProvider = target.getAdapter(
                        AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                Provider<? extends IGeometry> geometryInSceneProvider =
                        () -> NodeUtils.localToScene(target.getVisual(), geometryProvider.get());
                if (((ItemHost) target).getModel().getTop() == 0) {
                    CellSelectorSubHandlePart cellSelectorSubHandle = injector.getInstance(CellSelectorSubHandlePart.class);
                    cellSelectorSubHandle.setHandleType(CellSelectorHandleType.COLUMNS);
                    cellSelectorSubHandle.setGeometryProvider(geometryInSceneProvider);
                    cellSelectorSubHandle.setContentPart((IContentPart) (target));
                    result.add(cellSelectorSubHandle);
                }

                if (((ItemHost) target).getModel().getLeft() == 0) {
                    CellSelectorSubHandlePart cellSelectorSubHandle = injector.getInstance(CellSelectorSubHandlePart.class);
                    cellSelectorSubHandle.setHandleType(CellSelectorHandleType.ROWS);
                    cellSelectorSubHandle.setGeometryProvider(geometryInSceneProvider);
                    cellSelectorSubHandle.setContentPart((IContentPart) (target));
                    result.add(cellSelectorSubHandle);
                }
            }
        }
    }

    /**
     * Finds the TableItemPart shared by the selection: a ChildItemPart's parent's parent, or a
     * GroupLabelPart's parent. Any other part type, or targets that lead to different tables,
     * leave tableItemPart null and add no handles.
     */
    private void addCellContentHandleParts(List<? extends IVisualPart<? extends Node>> targets, List<IHandlePart<? extends Node>> result) {
        TableItemPart tableItemPart = null;
        if (targets.get(0) instanceof TableItemPart) {
            tableItemPart = (TableItemPart) targets.get(0);
        } else {
            for (IVisualPart<? extends Node> target : targets) {
                TableItemPart parent = null;
                if (target instanceof ChildItemPart)
                    parent = (TableItemPart) ((ChildItemPart) target).getParent().getParent();
                else if (target instanceof GroupLabelPart)
                    parent = (TableItemPart) ((GroupLabelPart) target).getParent();
                if (parent == null) {
                    tableItemPart = null;
                    break;
                } else if (tableItemPart == null) {
                    tableItemPart = parent;
                } else if (tableItemPart != parent) {
                    tableItemPart = null;
                    break;
                }
            }
        }

        // Rows are the table's children, each cast to GroupLabelPart, and cells are each row's
        // children. The tool is resolved per cell, requested first and default as the fallback,
        // the same way as in createHandleParts.
        if (tableItemPart != null) {
            final ToolStateModel tsM = tableItemPart.getViewer().getAdapter(ToolStateModel.class);
            List<? extends IVisualPart<? extends Node>> rowsGroup = tableItemPart.getChildrenUnmodifiable();
            // Example: a header row and two body rows of three cells each yield three COLUMNS and
            // three ROWS selectors under SELECTION_TOOL. Under MUTABLE_SELECTION_TOOL they yield
            // only the three ROWS selectors.
            for (IVisualPart<? extends Node> rowPart : rowsGroup) {
                List<? extends IVisualPart<? extends Node>> cellsGroup = rowPart.getChildrenUnmodifiable();
                for (IVisualPart<? extends Node> target : cellsGroup) {
                    // Header-row cells get column selectors unless the MUTABLE_SELECTION_TOOL is active,
                    // where only row selectors remain.
                    if (((GroupLabelPart) rowPart).getModel().isHeader() && !((tsM.getRequestedTool() != null ? tsM.getRequestedTool() : tsM.getDefaultTool()).equals(ToolType.MUTABLE_SELECTION_TOOL))) {
                        Provider<? extends IGeometry> geometryProvider = target.getAdapter(
                                AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                        Provider<? extends IGeometry> geometryInSceneProvider =
                                () -> NodeUtils.localToScene(target.getVisual(), geometryProvider.get());
                        CellSelectorCursorHandlePart cellCursorSelectHandle = injector.getInstance(CellSelectorCursorHandlePart.class);
                        cellCursorSelectHandle.setHandleType(CellSelectorHandleType.COLUMNS);
                        cellCursorSelectHandle.setGeometryProvider(geometryInSceneProvider);
                        cellCursorSelectHandle.setContentPart((IContentPart) (target));
                        result.add(cellCursorSelectHandle);
                    }
                    //Row selector only on the first cell of each row
                    if (rowPart.getChildrenUnmodifiable().indexOf(target) == 0) {
                        Provider<? extends IGeometry> geometryProvider = target.getAdapter(
                                AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                        Provider<? extends IGeometry> geometryInSceneProvider =
                                () -> NodeUtils.localToScene(target.getVisual(), geometryProvider.get());
                        CellSelectorCursorHandlePart cellCursorSelectHandle = injector.getInstance(CellSelectorCursorHandlePart.class);
                        cellCursorSelectHandle.setHandleType(CellSelectorHandleType.ROWS);
                        cellCursorSelectHandle.setGeometryProvider(geometryInSceneProvider);
                        cellCursorSelectHandle.setContentPart((IContentPart) (target));
                        result.add(cellCursorSelectHandle);
                    }
                }
            }
        }
    }

    /**
     * True only when every target has a JPResizePolicy adapter under the role jpresize_policy, and
     * an empty list gives true. Once the result is false, && short-circuits, so later targets are
     * not queried.
     */
    private boolean hasResizePolicy(List<? extends IVisualPart<? extends Node>> targets) {
        boolean result = true;
        for (IVisualPart<? extends Node> target : targets) {
            result = result && target.getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy")) != null;
        }
        return result;
    }

    /**
     * True when every target is a ViewerBoundShape or has a RotatePolicy under rotate_policy_role,
     * no target is a ViewerBound, and the selection is not exactly one LineMarkerPart. Example:
     * one LineMarkerPart gives false even with a RotatePolicy. Two qualifying LineMarkerParts give
     * true, because the marker test starts false for any size other than one. An empty list gives
     * true.
     */
    private boolean allowsResize(List<? extends IVisualPart<? extends Node>> targets) {
        boolean result = true;
        boolean isTableRelatedSelection = targets.size() == 1;
        for (IVisualPart<? extends Node> target : targets) {
            result = result && (target instanceof ViewerBoundShape ||
                    target.getAdapter(AdapterKey.get(RotatePolicy.class, "rotate_policy_role")) != null) &&
                    !(target instanceof ViewerBound);
            isTableRelatedSelection = isTableRelatedSelection && (target instanceof LineMarkerPart);
        }
        return result && !isTableRelatedSelection;
    }

    /**
     * A value of true means the direction's handle is enabled. All start false and are only ever
     * set to true, so over several targets a direction is enabled if any target enables it.
     * Targets that are neither a LayoutPart with an ActionComponent or StyledComponent model nor a
     * DeviceCanvasPart enable nothing.
     */
    private HashMap<HandleDirections, Boolean> computeLockedDirections(List<? extends IVisualPart<? extends Node>> targets) {
        // Example with two qualifying targets: POSITIONVERTICAL on one enables only EAST, and
        // POSITIONHORIZONTAL on the other enables only SOUTH. The result therefore enables exactly
        // EAST and SOUTH.
        HashMap<HandleDirections, Boolean> lockedDirections = new HashMap<>();
        for (HandleDirections dir : HandleDirections.values()) {
            lockedDirections.put(dir, false);
        }
        for (IVisualPart<? extends Node> target : targets) {
            // The lock-type checks below are separate if statements; a target has one lock type,
            // so at most one of them enables directions for it.
            if (target instanceof LayoutPart && (((LayoutPart) target).getModel() instanceof ActionComponent || ((LayoutPart) target).getModel() instanceof StyledComponent)) {
                AbstractStyledComponent model = ((LayoutPart) target).getModel();
                LockType lockType = model.getStyle().getLockType();
                DimensionStyle.LockAspectType lockAspectType = model.getStyle().getDimensionStyle().getLockAspect();
                if (lockType.equals(LockType.NONE)) {
                    //every direction can be resized
                    for (HandleDirections dir : HandleDirections.values()) {
                        lockedDirections.put(dir, true);
                    }
                }
                if (lockType.equals(LockType.POSITIONVERTICAL)) {
                    //react on the right handle
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (dir.equals(HandleDirections.EAST)) {
                            lockedDirections.put(dir, true);
                        }
                    }
                }
                if (lockType.equals(LockType.POSITIONHORIZONTAL)) {
                    //react on the bottom handle
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (dir.equals(HandleDirections.SOUTH)) {
                            lockedDirections.put(dir, true);
                        }
                    }
                }
                if (lockType.equals(LockType.HORIZONTAL)) {
                    //react on handles that are neither east nor west
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (!HandleDirections.isEast(dir) && !HandleDirections.isWest(dir)) {
                            lockedDirections.put(dir, true);
                        }
                    }
                }
                if (lockType.equals(LockType.VERTICAL)) {
                    //react on handles that are neither north nor south
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (!HandleDirections.isNorth(dir) && !HandleDirections.isSouth(dir)) {
                            lockedDirections.put(dir, true);
                        }
                    }
                }
                if (lockType.equals(LockType.POSITION)) {
                    //react if handle is bottom or right
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (!HandleDirections.isNorth(dir) && !HandleDirections.isWest(dir)) {
                            lockedDirections.put(dir, true);
                        }
                    }
                }
                if (lockAspectType.equals(DimensionStyle.LockAspectType.VERTICAL_LOCK)) {
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (HandleDirections.isNorth(dir) || HandleDirections.isSouth(dir)) {
                            lockedDirections.put(dir, lockedDirections.get(dir));
                        }
                    }
                }
                if (lockAspectType.equals(DimensionStyle.LockAspectType.HORIZONTAL_LOCK)) {
                    for (HandleDirections dir : HandleDirections.values()) {
                        if (HandleDirections.isEast(dir) || HandleDirections.isWest(dir)) {
                            lockedDirections.put(dir, lockedDirections.get(dir));
                        }
                    }
                }
            } else if (target instanceof DeviceCanvasPart) {
                //device canvas: every direction can be resized
                for (HandleDirections dir : HandleDirections.values()) {
                    lockedDirections.put(dir, true);
                }
            }
        }
        return lockedDirections;
    }


    /**
     * Collects the handle directions the targets allow into a set and returns them as a list in
     * HashSet iteration order, not in compass order. The loop stops once the set holds eight
     * directions. Nothing is added by non-LayoutParts, by canvases whose device is not editable,
     * by ScenarioNodes that are not resizable, or by Connection models.
     */
    private List<HandleDirections> computeResizeDirections(List<? extends IVisualPart<? extends Node>> targets) {
        HashSet<HandleDirections> directions = new HashSet<>();
        for (IVisualPart<? extends Node> target : targets) {
            if (directions.size() == 8)
                break;
            if (target instanceof LayoutPart) {
                boolean isPosLocked = false;
                AbstractStyledComponent model = ((LayoutPart) target).getModel();
                if (model instanceof ActionComponent) {
                    isPosLocked = LockType.isPositionLocked(((ActionComponent) model).getLockType());
                }
                if (!(model instanceof AbstractCanvas) || (((AbstractCanvas) model).getDevice().isEditable())) {
                    if (!((Object) model instanceof ScenarioNode) || (((ScenarioNode) (Object) model).isResizable())) {
                        if (!(model instanceof Connection)) {
                            // In multi-selection a ArrowLine adds every direction, whatever its
                            // own resize properties.
                            if (model instanceof ArrowLine && targets.size() > 1) {
                                directions.addAll(Arrays.asList(HandleDirections.values()));
                            } else {
                                // Example with two targets: EAST_WEST on the first and SOUTH_EAST
                                // on the second give WEST, EAST, SOUTH and SOUTHEAST. A resize
                                // property that matches none of these branches adds nothing.
                                ResizeProperties resizeProperty = ((LayoutPart) target).getModel().getStyle().getDimensionStyle().getResizeProperties();
                                if (resizeProperty.equals(ResizeProperties.EAST_WEST)) {
                                    directions.addAll(Arrays.asList(HandleDirections.WEST, HandleDirections.EAST));
                                } else if (resizeProperty.equals(ResizeProperties.NORTH_SOUTH)) {
                                    directions.addAll(Arrays.asList(HandleDirections.SOUTH, HandleDirections.NORTH));
                                } else if (resizeProperty.equals(ResizeProperties.SOUTH_EAST)) {
                                    directions.addAll(Arrays.asList(HandleDirections.SOUTH, HandleDirections.EAST, HandleDirections.SOUTHEAST));
                                } else if (resizeProperty.equals(ResizeProperties.ALL) && isPosLocked) {
                                    directions.addAll(Arrays.asList(HandleDirections.values()));
                                    directions.remove(HandleDirections.NORTHWEST);
                                } else if (resizeProperty.equals(ResizeProperties.ALL)) {
                                    directions.addAll(Arrays.asList(HandleDirections.values()));
                                }

                                // ScenarioNode models skip the auto-fit check. For a single
                                // auto-fit TextBoxBase the inner branch does nothing, so the
                                // directions taken from its resize property stand.
                                if (!((Object) model instanceof ScenarioNode) && ((LayoutPart) target).getModel().getStyle() != null) {
                                    if (((LayoutPart) target).getModel().getStyle().getDimensionStyle().isAutoFit() && model instanceof TextBoxBase) {
                                        // In multi-selection an auto-fit TextBoxBase empties
                                        // the whole set, including directions added by earlier
                                        // targets. Later targets can add again. Because the loop
                                        // stops at eight, a target reached after the set is full
                                        // cannot empty it.
                                        if (targets.size() > 1) {
                                            directions.removeAll(Arrays.asList(HandleDirections.NORTH, HandleDirections.NORTHEAST, HandleDirections.NORTHWEST, HandleDirections.SOUTH, HandleDirections.SOUTHEAST, HandleDirections.SOUTHWEST));
                                            if (model.getStyle() != null && model.getStyle().getDimensionStyle().isAutoFit() && model instanceof TextBoxBase) {
                                                directions.clear();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(directions);
    }

    /**
     * One set of handles is built for the whole selection. The bounds lambda recomputes
     * GeometryUtils.getUnionBounds for the current targets on every get, so the handles follow the
     * parts as they change.
     */
    @Override
    protected List<IHandlePart<? extends Node>> createMultiSelectionHandleParts(List<? extends IVisualPart<? extends Node>> targets,
                                                                                Map<Object, Object> contextMap) {
        // union bounds of all targets
        return createHandleParts(() -> GeometryUtils.getUnionBounds(targets), targets);
    }
}
