/*
 * Flips a selection of paths, given directly or inside groups, as a single compound command. run
 * works in two passes: it first mirrors each path's points about that path's own center while
 * collecting each path's bounds and their union, then mirrors each path's bounds about the center
 * of that union to find its new top-left. isAvailable decides whether the selection qualifies, and
 * run relies on it having found at least one path. The two subclasses only fix the orientation and
 * supply a shortcut.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.model.LockType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.transform.Scale;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Flips the selected paths around the center of the whole selection.
 */
public class FlipPathAction extends ItemsAction {
    /**
     * HORIZONTAL negates x and VERTICAL negates y; any other value would leave both scale factors
     * at 1.
     */
    private Orientation orientation;


    public FlipPathAction(List<ModelElement> items, Orientation orientation) {
        // The items are copied into a new list, so later changes to the caller's list do not
        // affect this action.
        this.items = new ArrayList<ModelElement>(items);
        this.orientation = orientation;
    }

    /**
     * Returns direct paths and the children of selected groups, one level deep. Children that are
     * not PathModel are skipped later in run.
     */
    private List<ModelElement> flattenPaths() {
        List<ModelElement> paths = new ArrayList<>();
        for (ModelElement item : items) {
            if (item instanceof PathModel) {
                paths.add(item);
            } else if (item instanceof GroupContainer) {
                // Only one level is read; a group nested in a group is added as an element and
                // then ignored by run because it is not a PathModel.
                for(CanvasComponentModel e : (List<CanvasComponentModel>) ((GroupContainer) item).getChildren()) {
                    if(e instanceof ModelElement) {
                        paths.add((ModelElement) e);
                    }
                }
            }
        }
        return paths;
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();
        // For HORIZONTAL this gives scaleX -1 and scaleY 1, i.e. x' = 2*cx - x with y unchanged.
        double scaleX = orientation == Orientation.HORIZONTAL ? -1 : 1;
        double scaleY = orientation == Orientation.VERTICAL ? -1 : 1;
        List<PathModel> paths = new ArrayList<>();
        List<List> pathPoints = new ArrayList<>();
        List<Bounds> pathBounds = new ArrayList<>();
        // Stays null until the first PathModel is met.
        Bounds selectionBound = null;
        for (ModelElement modelItem : flattenPaths()) {
            if (modelItem instanceof PathModel) {
                PathModel pathShape = (PathModel) modelItem;
                Bounds bounds = new Bounds(pathShape.getPosition(), pathShape.getSize());
                // First step: each path's points are mirrored about the path's own center (the
                // center of their bounds, in the frame the path stores them in), so the shape
                // flips in place.
                com.synezo.evc.model.Point pointsCenter = com.synezo.evc.model.actions.path.PathUtils
                        .getSubpathBounds(pathShape.getSubPaths()).getCenter();
                List points = PathUtils.transformPaths(pathShape.getSubPaths(),
                        new Scale(scaleX, scaleY, pointsCenter.x, pointsCenter.y));

                // Grows into the union of every path's bounds, starting from a copy of the first
                // path's bounds.
                selectionBound = selectionBound == null ? bounds.copy() :
                        selectionBound.union(bounds);
                paths.add(pathShape);
                // pathPoints, pathBounds and paths are parallel lists: index i in each refers to
                // the same path.
                pathPoints.add(points);
                pathBounds.add(bounds);
            }
        }

        // Precondition: flattenPaths yields at least one PathModel, as isAvailable checks, so
        // selectionBound is set here.
        Position center = new Position(selectionBound.getCenter());
        Scale transform = new Scale(scaleX, scaleY, center.x, center.y);
        for (int i = 0; i < paths.size(); i++) {
            PathModel pathShape = paths.get(i);
            List points = pathPoints.get(i);
            Bounds bounds = pathBounds.get(i);
            // Mirroring the whole bounds rectangle and taking the top-left of the result gives the
            // new location. Example, horizontal flip with the selection spanning x 0 to 100
            // (center 50): a path at x 10 with width 20 covers 10 to 30 and maps to 70 to 90, so
            // its new x is 70.
            Point location = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height)
                    .getTransformed(FX2Geometry.toAffineTransform(transform)).getBounds().getTopLeft();
            EvcBaseOperation op = new PathBoundsOperation(pathShape,
                    new Position(location.x, location.y), points);
            // A mirrored shape rotated by an angle looks like the original rotated the other way,
            // so the angle is reflected: 30 becomes 330.
            if (pathShape.getRotation() != 0) {
                OperationParameters params = new OperationParameters();
                //Invert the angle
                params.put(ParameterKeyType.ANGLE.name(), 360.0 - pathShape
                        .getRotation());
                op.mergeSettings(params);
            }
            operations.add(op);
        }

        // All per-path operations run as one command on the application's command stack.
        return Application.instance.getCommandStack().execute(
                new CompoundCommand(operations));
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.FLIP_PATH;
    }

    @Override
    public String getMenuLabel() {
        // Any orientation other than HORIZONTAL gets the vertical label.
        return orientation.equals(Orientation.HORIZONTAL) ?
                Messages.getMessage("EditMenu.FlipHorizontalImage") :
                Messages.getMessage("EditMenu.FlipVerticalImage");
    }

    @Override
    public boolean isAvailable() {
        // (the model's isLocked answers whether the item has events; the lock is the one setLocked
        // writes, lock type ALL)
        // Available only when nothing is locked and every item is a path or a group of paths. All
        // directly selected paths must also share the same non-null parent.
        if (items.isEmpty() || items.stream().anyMatch(i -> i instanceof CanvasComponentModel && ((CanvasComponentModel)i).getStyle().getLockType() == LockType.ALL)) {
            return false;
        }
        ModelElement parent = null;
        for (ModelElement i : items) {
            if (i instanceof PathModel) {
                // Only direct paths are checked for a common parent; the children of selected
                // groups are not.
                ModelElement e = (ModelElement) ((PathModel) i).getEffectiveParent();
                if (e == null) {
                    return false;
                } else {
                    if (parent == null) {
                        parent = e;
                    } else if (!parent.equals(e)) {
                        return false;
                    }
                }
            } else if (i instanceof GroupContainer) {
                // allMatch is true for a group with no children, so an empty group passes here.
                if (!((GroupContainer) i).getChildren().stream().allMatch(PathModel.class::isInstance)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Catches selections whose groups are all empty: without a real path, run would find no
        // bounds.
        return flattenPaths().stream().anyMatch(PathModel.class::isInstance);
    }
}
