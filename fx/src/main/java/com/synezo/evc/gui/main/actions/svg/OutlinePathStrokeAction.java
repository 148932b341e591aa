/*
 * Turns the stroke of each qualifying path into a filled outline shape and replaces the path with
 * it through ChangeWidgetDimensions. isAvailable fills the inherited selection with the paths that
 * have a visible, non-zero stroke, and run works only on that selection, so isAvailable must be
 * called before run. createStrokeOutline builds a rectangle large enough to hold the path plus its
 * stroke, converts it to a path and intersects it with a copy of the path. PathFinderAction also
 * calls createStrokeOutline directly.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gef.viewers.utils.PathFinderUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.paths.ChangeWidgetDimensions;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Rectangle;

public class OutlinePathStrokeAction extends ItemsAction implements MultiSelectionAction {

    public OutlinePathStrokeAction(List<ModelElement> items) {
        super(items);
    }


    @Override
    public boolean isAvailable() {
        // super.isAvailable is evaluated before selection is rebuilt, and both must hold.
        boolean isAvailable = super.isAvailable();
        // selection is cleared and refilled on every call, so it reflects the items at the time of
        // the last check.
        selection.clear();
        for (ModelElement item : items) {
            if (item instanceof PathModel) {
                // Only the left width is tested here, while the outline uses the largest of the
                // four widths.
                if(!((PathModel) item).getStyle().getBorderStyle().isHidden() &&
                        ((PathModel) item).getStyle().getBorderStyle().getLeftWidth() != 0) {
                    selection.add(item);
                }
            }
        }

        return isAvailable && selection.size() > 0;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    /**
     * Example: top 1, right 4, bottom 2, left 3 gives 4.
     */
    private double maxBorderWidth(BorderStyle borderStyle) {
        return Math.max(
                Math.max(borderStyle.getTopWidth(), borderStyle.getRightWidth()),
                Math.max(borderStyle.getBottomWidth(), borderStyle.getLeftWidth()));
    }

    /**
     * Returns null when the intersection comes out empty; otherwise an operation that swaps
     * pathShape for the outline, with the converted original kept only for an inner stroke.
     * pathShape must be a PathModel because of the casts.
     */
    public ChangeWidgetDimensions createStrokeOutline(CanvasComponentModel pathShape) {
        ImageComponent icon = new ImageComponent();
        double width = maxBorderWidth(pathShape.getStyle().getBorderStyle());
        boolean isInside = pathShape.getStyle().getBorderStyle().isInner();
        PathModel path = ((PathModel) pathShape).copy(null);
        // The rectangle is the path's own point bounds grown by the stroke width on every side.
        // Example: bounds 40 by 20 with width 3 give 46 by 26.
        Size size = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(path.getSubPaths())
                .getSize().add(new Size(2 * width, 2 * width));

        icon.setSize(size);
        Position location = new Position(pathShape.getPosition());
        // With the path at (10,10) and width 3, the rectangle starts at (7,7).
        location.x -= width;
        location.y -= width;
        icon.setPosition(location);

        if (path.getRotation() != 0) {
            Rectangle rect = new Rectangle(
                    0, 0, size.width, size.height);
            // The rectangle is rotated about its own center and replaced by the box around it.
            // Example: 46 by 26 turned 90 degrees becomes 26 by 46 at (10,-10), so the size
            // becomes 32 by 52 and the location moves from (7,7) to (17,-3).
            Rectangle bounds = rect.getTransformed(
                    new AffineTransform().rotate(
                            Math.PI * path.getRotation() / 180,
                                    size.width / 2, size.height / 2)).getBounds();
                    size.set(new Size(bounds.getWidth() + 2 * width,
                    bounds.getHeight() + 2 * width));
            location.x += bounds.getX();
            location.y += bounds.getY();

            icon.setSize(size);
            icon.setPosition(location);
        }

        List toIntersect = new ArrayList<>();
        toIntersect.add(pathShape);
        toIntersect.add(icon);
        // The path itself is passed as the reference element; the code takes index 0 as the
        // converted path and index 1 as the converted rectangle.
        List<ModelElement> list = convertToPaths(
                toIntersect, new ArrayList<>(),
                (ModelElement) toIntersect.get(0)
        );

        // For an outer stroke the copy is made unfilled and transparent before it is intersected.
        if (!isInside) {
            //Dummy path for outside
            path.getStyle().getBackgroundStyle().setTransparent(true);
            path.getStyle().getBackgroundStyle().setFilled(false);
        }

        // The converted rectangle gets the final size and location, so the rotated case uses the
        // enlarged box.
        PathModel clipStrokePath = (PathModel) list.get(1);
        clipStrokePath.setSize(size);
        clipStrokePath.setPosition(location);

        //Do the operation with the outside shape
        PathModel resultPath = PathFinderUtils.combine(
                clipStrokePath, path, null,
                PathFinderUtils.PATHFINDER_OPS.INTERSECT
        );

        // An intersection with no elements makes the caller give up.
        if (com.synezo.evc.model.actions.path.PathUtils.countElements(resultPath.getSubPaths()) == 0) {
            return null;
        }
        //rectify move the path to position 0,0
        Bounds resultBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(resultPath.getSubPaths());
        // Shifts the points so their bounds start at (0,0); the position set below then places the
        // shape.
        resultPath.setSubPaths(
                PathUtils.transformPaths(resultPath.getSubPaths(), new Translate(-resultBounds.x, -resultBounds.y)), true
        );

        // For an outer stroke nothing is kept besides the outline; for an inner one only the
        // converted original at index 0 remains.
        if (!isInside) {
            list.clear();
        } else {
            list.remove(1);
        }

        PathModel original = (PathModel) pathShape;
        Bounds bd = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(resultPath.getSubPaths());
        Position originalPosition = new Position(original.getPosition());
        Size originalSize = com.synezo.evc.model.actions.path.PathUtils.computeBounds(
                com.synezo.evc.model.actions.path.PathUtils.flattenElements(original.getSubPaths()), 0.0).getSize();

        // The outline is centered on the center of the original path. Example: original at (10,10)
        // with points spanning 40 by 20 has center (30,20); an outline of 46 by 26 is placed at
        // (7,7).
        Position center = new Position(originalPosition.x + originalSize.width / 2,
                originalPosition.y + originalSize.height / 2);
        resultPath.setPosition(
                center.x - bd.width / 2,
                center.y - bd.height / 2);
        return new ChangeWidgetDimensions((ModelElement) pathShape, resultPath,
                list.isEmpty() ? null : list.get(0));
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();
        for (ModelElement pathShape : selection) {
            ChangeWidgetDimensions op = createStrokeOutline((CanvasComponentModel) pathShape);
            // One empty outline fails the whole action, and none of the operations built so far is
            // executed.
            if (op == null) {
                return ActionStatus.FAILED;

            }
            operations.add(op);
        }
        // All outlines are applied as one compound command.
        return Application.instance.getCommandStack().execute(
                new CompoundCommand(operations));
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("OutlineStrokeAction.actionTitle");
    }
}
