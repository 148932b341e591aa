/*
 * Applies a pathfinder operation (unite, subtract, inverse subtract, intersect or exclude) to the
 * selected shapes and replaces them with one result path. setOperation must be called before run
 * or getFeedback, both of which read operation. run converts the items to paths, swaps stroke-only
 * paths for their stroke outlines, folds the paths together from left to right and then queues a
 * ChangeWidgetsPathDimensions after the operations collected along the way. A missing or empty
 * result is reported as WARNING, which getFeedback turns into a silent warning notification.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.utils.PathFinderUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.paths.ChangeWidgetDimensions;
import com.synezo.evc.operations.paths.ChangeWidgetsPathDimensions;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.transform.Translate;

public class PathFinderAction extends ItemsAction implements MultiSelectionAction {

    /**
     * Left null until setOperation is called.
     */
    private PathFinderUtils.PATHFINDER_OPS operation;
    /**
     * Collects operations in execution order: those from path conversion, then stroke outlines,
     * then the final replacement.
     */
    private List<Operation> results;
    /**
     * Holds the running result of the fold; reset at the start of every run.
     */
    private PathModel resultPath;

    public PathFinderAction(List<ModelElement> shapes) {
        this.items = new ArrayList<ModelElement>(shapes);
    }

    public void setOperation(PathFinderUtils.PATHFINDER_OPS operation) {
        this.operation = operation;
    }

    @Override
    public ActionStatus run() {
        resultPath = null;
        results = new ArrayList<>();

        // The first item must be an ActionComponent; its container is handed to the final
        // operation.
        ComponentContainer context = ((ActionComponent) items.get(0)).getActionType();
        List<ModelElement> pathsToActOn = convertToPaths(
                items, results, items.get(0)
        );

        // SUBTRACT reverses the order so that the last selected path becomes the first operand;
        // INVERSE_SUBTRACT keeps the order and uses the same combine.
        if (operation.equals(PathFinderUtils.PATHFINDER_OPS.SUBTRACT)) {
            Collections.reverse(pathsToActOn);
        }

        List<ModelElement> operationList = resolveBackgroundPaths(pathsToActOn, results);

        // With fewer than two paths the loop body never runs and resultPath stays null, which
        // leads to WARNING.
        if (!operationList.isEmpty()) {
            //First operand
            PathModel path1 = (PathModel) operationList.get(0);
            for (int i = 1; i < operationList.size(); i++) {
                PathModel path2 = (PathModel) operationList.get(i);
                // Left fold: for A, B, C and UNITE this computes combine(A, B, A) and then
                // combine(result, C, A). The first operand is always passed as the third argument.
                PathModel firstPath = resultPath == null ? path1 : resultPath;
                switch (operation) {
                    case UNITE: {
                        resultPath = PathFinderUtils.combine(
                                firstPath, path2, path1,
                                PathFinderUtils.PATHFINDER_OPS.UNITE);
                        resultPath.setName("Union");
                        break;
                    }
                    case INVERSE_SUBTRACT:
                    case SUBTRACT: {
                        resultPath = PathFinderUtils.combine(
                                firstPath, path2, path1,
                                PathFinderUtils.PATHFINDER_OPS.SUBTRACT);
                        resultPath.setName("Subtraction");
                        break;
                    }
                    case INTERSECT: {
                        resultPath = PathFinderUtils.combine(
                                firstPath, path2, path1,
                                PathFinderUtils.PATHFINDER_OPS.INTERSECT);
                        resultPath.setName("Intersection");
                        break;
                    }
                    case EXCLUDE: {
                        resultPath = PathFinderUtils.combine(
                                firstPath, path2, path1,
                                PathFinderUtils.PATHFINDER_OPS.EXCLUDE);
                        resultPath.setName("Exclusion");
                        break;
                    }
                }
            }
        }
        // Covers both a selection with fewer than two operands and an operation such as an
        // intersection of shapes that do not overlap.
        if (resultPath == null ||
                com.synezo.evc.model.actions.path.PathUtils.countElements(resultPath.getSubPaths()) == 0) {
            return ActionStatus.WARNING;
        }
        //rectify move the path to position 0,0
        com.synezo.evc.model.Bounds resultBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(resultPath.getSubPaths());
        resultPath.setSubPaths(
                PathUtils.transformPaths(resultPath.getSubPaths(), new Translate(-resultBounds.x, -resultBounds.y)), true
        );

        // operationList is passed rather than the original items, so a stroke-only path is
        // represented by its outline shape.
        results.add(
                new ChangeWidgetsPathDimensions(operationList, resultPath, context));
        return Application.instance.getCommandStack().execute(
                new CompoundCommand(results));
    }

    /**
     * Returns a list of the same length and order as list, where each PathModel whose background
     * is both transparent and none is replaced by its stroke outline. The ChangeWidgetDimensions
     * for each replacement is appended to operations. A path whose stroke is hidden or zero, or
     * whose outline comes out empty, is kept as it is.
     */
    public List<ModelElement> resolveBackgroundPaths(List<ModelElement> list, List<Operation> operations) {
        List<ModelElement> operationList = new ArrayList<>();
        for (ModelElement element : list) {
            ModelElement op = element;
            if (element instanceof PathModel) {
                //Paths with such a background take part through the outline of their stroke
                BackgroundStyle b = ((PathModel) element).getStyle().getBackgroundStyle();
                if (b != null && b.isTransparent() && b.isNone()) {
                    OutlinePathStrokeAction action = new OutlinePathStrokeAction(Arrays.asList(new ModelElement[]{element}));
                    if (action.isAvailable()) {
                        // The path's position and size are reset from its geometry before the
                        // outline is computed from them.
                        normalizeBounds((PathModel) element);
                        ChangeWidgetDimensions strokeOutline = action.createStrokeOutline((CanvasComponentModel) element);
                        if (strokeOutline != null) {
                            PathModel strokeShape = strokeOutline.getPath();
                            strokeOutline.getCloneCommand();
                            // The outline shape is normalized the same way, so its bounds match
                            // its points before the fold uses it.
                            normalizeBounds(strokeShape);
                            operations.add(strokeOutline);
                            op = strokeShape;
                        }
                    }
                }
            }
            operationList.add(op);
        }
        return operationList;
    }

    /**
     * Overwrites the element's position and size with the local bounds of a JavaFX path visual
     * built from its flattened elements; the position becomes the minimum corner of those bounds.
     */
    private void normalizeBounds(PathModel element) {
        SelectablePath visual = new SelectablePath();
        com.synezo.evc.model.Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(
                element.getSubPaths());


        visual.setPathElements(PathUtils.toFxElements(
                com.synezo.evc.model.actions.path.PathUtils.flattenElements(element.getSubPaths())));
        visual.setPrefSize(bounds.width, bounds.height);

        ConnectionPart resizableSelectionPart = new ConnectionPart();
        resizableSelectionPart.setContent(element);
        resizableSelectionPart.setPath(
                visual.getPath());

        Bounds fxBounds = visual.getBoundsInLocal();
        element.setPosition(fxBounds.getMinX(), fxBounds.getMinY());
        element.setSize(fxBounds.getWidth(), fxBounds.getHeight());
    }

    @Override
    public MessageConfig getFeedback(ActionStatus mi) {
        // Only WARNING gets a message; any other status returns null.
        if (mi.isWarning()) {
            MessageConfig messageConfig = null;
            // The subtract variants get one message and every other operation gets the no-overlap
            // message.
            if (operation.equals(PathFinderUtils.PATHFINDER_OPS.SUBTRACT) ||
                    operation.equals(PathFinderUtils.PATHFINDER_OPS.INVERSE_SUBTRACT)) {
                messageConfig = new MessageConfig(Messages.getMessage("PathFinderCompo.intersectMessage"));
            } else {
                messageConfig = new MessageConfig(Messages.getMessage("PathFinderCompo.noOverlapMessage"));
            }
            messageConfig.setNotificationType(JPNotification.NotificationType.WARNING);
            // Marked silent and shown as a warning.
            messageConfig.setSilent(true);
            return messageConfig;
        } else {
            return null;
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.PATH_FINDER;
    }
}
