/*
 * GEF creation tool that places the pending paste held by the canvas viewer. That pending data is
 * a pair of point and size lists, one entry per element. The request size is the bounding box of
 * all elements. The request location is the cursor shifted by the first element's distance from
 * the group's top-left corner. When the drop target is an item group form, the pending points are
 * moved into that form's coordinates before the command runs. Commands run only if the application
 * command stack accepts them.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.CreationTool;

public class PasteTool extends CreationTool {

    /**
     * Distance of the first pending element from the group's top-left corner. createTargetRequest
     * sets it, and updateTargetRequest reuses it.
     */
    EVCPoint offset = new EVCPoint();

    protected String getCommandName() {
        return "REQ-PASTE";
    }

    protected int getDragThreshold() {
        // With -1, the drag-threshold comparison passes even when the mouse has not moved.
        return -1;
    }

    protected Request createTargetRequest() {
        OperationCreateRequest request = new OperationCreateRequest();
        Point location = getLocation().getCopy();

        EVCDimension size = this.computeBoundingSize();

        request.setSize(new Dimension(size.width, size.height));
        request.setEditPart(((NavigationViewer) this.getCurrentViewer()).findObjectAt(this.getLocation()));
        // The offset is computed once here from the pending points and kept for later updates.
        this.offset = this.computeOffset((Pair) EditorManager.getCanvasViewer().getPendingData().second);
        location.x -= this.offset.x;
        location.y -= this.offset.y;
        request.setLocation(location);
        request.setType(this.getCommandName());

        return request;
    }

    /**
     * Size of the rectangle enclosing all the pending pasted elements.
     */
    private EVCDimension computeBoundingSize() {
        // Finds the smallest x and y and the largest right and bottom edges over all elements.
        // Example: (10,20) sized 30x40 and (50,5) sized 10x10 give origin (10,5), maxX 60, maxY
        // 60, so the result is 50x55. With no pending data, the result is 0x0.
        EVCDimension size = new EVCDimension();
        EVCPoint origin = new EVCPoint();
        int maxX = 0;
        int maxY = 0;
        Pair pending = EditorManager.getCanvasViewer().getPendingData();

        if (pending != null) {
            for (int index = 0; index < ((List) ((Pair) pending.second).first).size(); ++index) {
                EVCPoint point = new EVCPoint(((EVCPoint) ((List) ((Pair) pending.second).first).get(index)).x,
                        ((EVCPoint) ((List) ((Pair) pending.second).first).get(index)).y);
                EVCDimension dimension = new EVCDimension(((EVCDimension) ((List) ((Pair) pending.second).second).get(index)).width,
                        ((EVCDimension) ((List) ((Pair) pending.second).second).get(index)).height);

                if (index > 0) {
                    if (point.x + dimension.width > maxX) {
                        maxX = point.x + dimension.width;
                    }

                    if (point.y + dimension.height > maxY) {
                        maxY = point.y + dimension.height;
                    }

                    if (point.x < origin.x) {
                        origin.x = point.x;
                    }

                    if (point.y < origin.y) {
                        origin.y = point.y;
                    }
                } else {
                    origin.x = point.x;
                    origin.y = point.y;
                    maxX = dimension.width + origin.x;
                    maxY = dimension.height + origin.y;
                }
            }
        }

        size.width = maxX - origin.x;
        size.height = maxY - origin.y;
        return size;
    }

    protected void updateTargetRequest() {
        // Unlike createTargetRequest, this does not recompute the offset; it resolves the target
        // part again, moves the location, and recomputes the size.
        OperationCreateRequest request = (OperationCreateRequest) this.getCreateRequest();

        request.setEditPart(((NavigationViewer) this.getCurrentViewer()).findObjectAt(this.getLocation()));

        Point start = this.getStartLocation();
        Rectangle bounds = new Rectangle(start.x, start.y, request.getSize().width, request.getSize().height);
        Point moved = start.getTranslated(this.getDragMoveDelta());

        bounds.union(moved);
        request.getExtendedData().clear();

        Point location = this.getLocation().getCopy();

        location.x -= this.offset.x;
        location.y -= this.offset.y;
        request.setLocation(location);

        EVCDimension size = this.computeBoundingSize();

        request.setSize(new Dimension(size.width, size.height));
    }

    protected Point getStartLocation() {
        // The current mouse location serves as the start, so the bounds follow the cursor.
        return this.getLocation().getCopy();
    }

    protected void performCreation(int i) {
        this.executeCurrentCommand();
    }

    @Override
    protected boolean handleButtonUp(int i) {
        // Si el editor está dentro de un ItemGroupFormEditPart puede que se
        // hayan movido
        // los puntos del Paste pendiente

        EditPart target = this.getTargetEditPart();

        // Only when dropping into an item group form are the pending points rewritten, so the
        // first one lands at the cursor in that form's client-area coordinates.
        if ((target != null) && ((target instanceof ItemGroupFormEditPart))) {
            NavigationViewer viewer = EditorManager.getCanvasViewer();
            Point location = new Point(this.toRelativeLocation(this.getLocation()));
            Pair pending = viewer.getPendingData();

            ((Pair) pending.second).first = this.shiftPoints(location, (List) ((Pair) pending.second).first);
        }

        return super.handleButtonUp(i);
    }

    private Point toRelativeLocation(Point location) {
        EditPart target = this.getTargetEditPart();
        IFigure figure;
        Point point;

        // Converts to the target figure's coordinates, then subtracts the client-area origin.
        // Other targets give null, and handleButtonUp calls this only for item group forms.
        if ((target != null) && ((target instanceof ItemGroupFormEditPart))) {
            figure = ((AbstractGraphicalEditPart) this.getTargetEditPart()).getFigure();
            point = location;
            figure.translateToRelative(point);
            figure.translateFromParent(point);
            point.translate(figure.getClientArea().getLocation().getNegated());
            return point;
        } else {
            return null;
        }
    }

    /**
     * Moves the first point to the given location and keeps the others at the same relative distance.
     */
    private List<EVCPoint> shiftPoints(Point location, List<EVCPoint> points) {
        // Both branches of each test give location plus (point minus first). Example: first
        // (10,10), point (4,25), location (100,50) gives (94,65). The list is changed in place and
        // must not be empty.
        EVCPoint first = points.get(0);

        for (int index = 1; index < points.size(); ++index) {
            EVCPoint point = points.get(index);

            if (point.x <= first.x) {
                point.x = location.x - (first.x - point.x);
            } else {
                point.x = location.x + (point.x - first.x);
            }

            if (point.y <= first.y) {
                point.y = location.y - (first.y - point.y);
            } else {
                point.y = location.y + (point.y - first.y);
            }
        }

        points.set(0, new EVCPoint(location.x, location.y));
        return points;
    }

    private EVCPoint computeOffset(Pair<List<EVCPoint>, List<EVCDimension>> pending) {
        // Example: points (30,40) and (10,50) give a minimum of (10,40), so the offset is (20,0).
        // The minimums start at 10000, so any point beyond that on an axis gives no smaller
        // minimum.
        int minY = 10000;
        int minX = 10000;

        for (int index = 0; index < ((List) pending.first).size(); ++index) {
            EVCPoint point = (EVCPoint) ((List) pending.first).get(index);

            if (point.x < minX) {
                minX = point.x;
            }

            if (point.y < minY) {
                minY = point.y;
            }
        }

        EVCPoint first = (EVCPoint) ((List) pending.first).get(0);

        this.offset.x = first.x - minX;
        this.offset.y = first.y - minY;
        return this.offset;
    }

    @Override
    protected void setTargetEditPart(EditPart editpart) {
        // Skips the superclass call when the target part has not changed.
        if (this.getTargetEditPart() == editpart) {
            return;
        }
        super.setTargetEditPart(editpart);
    }

    @Override
    protected void executeCommand(Command command) {
        // Asks Application.commandStack first; a command it refuses is silently not executed.
        if (Application.commandStack.canExecute(command, true)) {
            super.executeCommand(command);
        }
    }
}
