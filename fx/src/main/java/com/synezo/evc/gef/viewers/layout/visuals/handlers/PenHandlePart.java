/*
 * Draws a pen-tool vertex handle on a path of a ConnectionPart. The handle is a group of a white
 * inner ellipse and a transparent outer ring. Each refresh reads the path element at the given
 * index, shifts it by the owner's inner-pane offset, and maps it through scene coordinates into
 * the handle's parent. Mouse transparency, cursor and stroke style depend on the shared
 * InteractionState: append mode, dragging, anchor part and segment offset. Whether the vertex is
 * an endpoint decides between join and remove.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.utils.enums.CursorEnum;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

public abstract class PenHandlePart extends GeometryAnchoredPart<Group>
        implements ViewerAdaptable, CursorProvider {

    /**
     * Diameter of the inner ellipse. getHandleSize returns it unless a subclass overrides that
     * method.
     */
    public static double DEFAULT_SIZE = 9;

    /**
     * The outer ring's radius exceeds the inner radius by this amount. A size of 9 gives an inner
     * radius of 4.5 and an outer radius of 7.5.
     */
    public static double RING_OFFSET = 3;

    private ConnectionPart ownerPart;
    /**
     * Index of this vertex in the owner's path data. getIndex unboxes it, so it must be set before
     * any refresh or cursor lookup.
     */
    protected Integer index;
    private boolean selected;
    private boolean hovered;

    protected Shape innerShape;
    protected Shape outerShape;

    /**
     * Looked up lazily from the viewer and cleared on deactivation.
     */
    private InteractionState toolModel;

    @Override
    protected Group doCreateVisual() {

        innerShape = new Ellipse(getHandleSize() / 2, getHandleSize() / 2);
        innerShape.setStrokeType(StrokeType.INSIDE);
        innerShape.setFill(Color.WHITE);
        innerShape.setStrokeWidth(1);
        innerShape.setStroke(ColorPalette.MID_GRAY);

        // The fill is transparent and no stroke is set here, so the ring is not painted. It still
        // adds to the group's extent.
        outerShape = new Ellipse(getHandleSize() / 2 + RING_OFFSET, getHandleSize() / 2 + RING_OFFSET);
        outerShape.setFill(Color.TRANSPARENT);

        Group group = new Group();
        group.getChildren().addAll(innerShape, outerShape);
        return group;
    }

    public Shape getInnerShape() {
        return innerShape;
    }

    public Shape getOuterShape() {
        return outerShape;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        updateStyle();
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        updateStyle();
    }

    /**
     * Selection wins over hover. Selected gives a 2px steel-gray stroke, hovered only gives a 2px
     * dark-red stroke, and neither gives a 1px mid-gray stroke.
     */
    protected void updateStyle() {
        if (hovered || selected) {
            getInnerShape().setStroke(selected ? ColorPalette.STEEL_GRAY : Color.DARKRED);
            getInnerShape().setStrokeWidth(2);
        } else {
            getInnerShape().setStroke(ColorPalette.MID_GRAY);
            getInnerShape().setStrokeWidth(1);
        }
    }

    /**
     * Needs a root with a viewer on first use. The result is cached until deactivation or until
     * setToolModel replaces it.
     */
    private InteractionState getToolModel() {
        if (toolModel == null) {
            toolModel = getRoot().getViewer().getAdapter(InteractionState.class);
        }
        return toolModel;
    }

    public void setToolModel(InteractionState toolModel) {
        this.toolModel = toolModel;
    }

    /**
     * True only when the effective tool is the pen, append mode is on, and no drag is in progress.
     * The viewer must be a LayoutViewer.
     */
    private boolean isInPenMode() {
        return ((LayoutViewer) getViewer()).getToolState().getEffectiveTool().equals(ToolType.PEN_TOOL)
                && getToolModel().isAppendMode() && !getToolModel().isDragging();
    }

    /**
     * True when this handle's owner is the tool's anchor part and this vertex's subpath index
     * equals the tool's segment offset.
     */
    private boolean isCurrentVertex() {
        return getOwnerPart().equals(getToolModel().getAnchorPart())
                && PathUtils.subpathIndexOfElement(getOwnerPart().getPathData(), getIndex())
                == getToolModel().getSegmentOffset();
    }

    @Override
    protected void doRefreshVisual(Group visual) {
        if (ownerPart == null) {
            return;
        }

        // The visual becomes mouse-transparent exactly when shouldShowHandle returns true, and
        // takes mouse events otherwise.
        getVisual().setMouseTransparent(shouldShowHandle());

        Point current = computePosition();
        // A missing position hides only the inner ellipse. The method returns before relocating,
        // so the ring stays where it was.
        getInnerShape().setVisible(current != null);
        if (current == null) {
            return;
        }

        // Path points are relative to the owner's inner pane. Adding its layout offset moves them
        // into the owner visual's space. For example, (10, 20) with the pane at (5, 5) becomes
        // (15, 25).
        current.x += ownerPart.getVisual().getInnerPane().getLayoutX();
        current.y += ownerPart.getVisual().getInnerPane().getLayoutY();

        Point localPoint = new Point(current.x, current.y);
        Point pointInScene = NodeUtils.localToScene(ownerPart.getVisual(), localPoint);
        Point pointInMyCoordinates = NodeUtils
                .sceneToLocal(getVisual().getParent(), pointInScene);
        relocateShapes(pointInMyCoordinates.x, pointInMyCoordinates.y);
        if (selected) {
            // Moves a selected handle above its siblings, so it draws over overlapping handles.
            getVisual().toFront();
        }
    }

    /**
     * The point given is the handle's centre, and relocate needs top-left corners. With size 9,
     * the point (100, 100) puts the inner ellipse at (95.5, 95.5) and the ring at (92.5, 92.5).
     */
    protected void relocateShapes(double x, double y) {
        getInnerShape().relocate(x - getHandleSize() / 2, y - getHandleSize() / 2);

        getOuterShape().relocate(
                x - getHandleSize() / 2 - RING_OFFSET,
                y - getHandleSize() / 2 - RING_OFFSET);
    }

    public boolean shouldShowHandle() {
        // When the tool model is enabled the vertex must be joinable. Otherwise it must be
        // removable.
        return isInPenMode()
                && isCurrentVertex()
                && (getToolModel().isEnabled() ? isJoinable() : isRemovable());
    }

    /**
     * Size of the handle shapes.
     */
    protected double getHandleSize() {
        return DEFAULT_SIZE;
    }

    @Override
    public Cursor getCursor(ToolType tool) {
        // Tools other than the pen keep the move cursor.
        CursorEnum cursorEnum = CursorEnum.PEN_MOVE_TOOL;
        if (tool == ToolType.PEN_TOOL) {
            // && binds tighter than ||. The remove cursor shows while appending and dragging, or
            // when the vertex is removable and not joinable. Other tools get the move cursor.
            if (getToolModel().isAppendMode() && getToolModel().isDragging() || isRemovable() && !isJoinable()) {
                cursorEnum = CursorEnum.PEN_REMOVE_TOOL;
            } else {
                cursorEnum = CursorEnum.PEN_JOIN_TOOL;
            }
        }
        // The chosen enum is resolved to a Cursor by the shared GefContext.
        return GefContext.getInstance().getCursor(cursorEnum);
    }

    public void setOwnerPart(ConnectionPart ownerPart) {
        this.ownerPart = ownerPart;
    }

    public ConnectionPart getOwnerPart() {
        return ownerPart;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Returns the element's point in path coordinates, which are relative to the inner pane. The
     * refresh adds the pane offset afterwards.
     */
    protected Point computePosition() {
        return GeometryUtils.toPoint(PathUtils.getElementAt(ownerPart.getPathData(), index).getPoint());
    }

    public int getIndex() {
        return index;
    }

    /**
     * Joinable means the vertex is an endpoint of its path, which is also what isRemovable
     * excludes.
     */
    public boolean isJoinable() {
        return PathUtils.isEndpoint(getOwnerPart().getPathData(),
                getIndex());
    }

    public boolean isRemovable() {
        // An inner vertex whose subpath keeps a segment once it is gone.
        return !PathUtils.isEndpoint(getOwnerPart().getPathData(), getIndex())
                && PathUtils.getSubpathAt(getOwnerPart().getPathData(), getIndex()).getElements().size() > 2;
    }

    @Override
    protected void doDeactivate() {
        // Clearing the cache makes a later activation look up the tool model again from the viewer
        // it is then attached to.
        toolModel = null;
        super.doDeactivate();
    }
}
