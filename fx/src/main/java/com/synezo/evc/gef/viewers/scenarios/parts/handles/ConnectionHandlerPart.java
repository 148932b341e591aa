/*
 * Draws a 7 by 7 handle for one point of a connection. The handle does not store its position,
 * visibility, movability or cursor direction; on refresh it asks index-keyed functions supplied by
 * the owner, each called with this handle's index. The active, hovered and locked flags and the
 * quarter are set from outside, and refresh reads active and hovered to choose the fill.
 */
package com.synezo.evc.gef.viewers.scenarios.parts.handles;

import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;

import java.util.function.IntFunction;

import javafx.scene.Cursor;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.geometry.planar.Point;

public class ConnectionHandlerPart extends GeometryAnchoredPart<Rectangle> implements ViewerAdaptable, CursorProvider {
    /**
     * This key is passed to every supplied function, so it must match the point this handle stands
     * for in the owner's route.
     */
    private int index;
    private IntFunction<Point> pointFunction;
    private IntFunction<Boolean> visibleFunction;
    private IntFunction<Boolean> movableFunction;
    private IntFunction<Boolean> horizontalFunction;
    private ConnectionPart owner;
    private boolean active = true;
    private boolean hovered = false;
    private boolean locked = false;
    private QUARTER quarter = QUARTER.NON_QUARTER;

    @Override
    public Cursor getCursor(ToolType tool) {
        // Selection tools show a move cursor over the handle; any other tool keeps its own cursor.
        if (tool.equals(ToolType.SELECTION_TOOL) || tool.equals(ToolType.DIRECT_SELECTION_TOOL)) {
            return Cursor.MOVE;
        } else {
            return tool.getCursor();
        }
    }

    public enum QUARTER {
        NON_QUARTER,
        FIRST,
        SECOND
    }

    @Override
    protected Rectangle doCreateVisual() {
        Rectangle rectangle = new Rectangle(7, 7);
        rectangle.setFill(Color.WHITE);
        rectangle.setStrokeWidth(1);
        rectangle.setStroke(ColorPalette.HANDLE_STROKE);
        return rectangle;
    }

    @Override
    protected void doRefreshVisual(Rectangle rectangle) {
        // Without a visibility function the handle is shown. A hidden handle is also made
        // mouse-transparent so it cannot catch clicks.
        boolean visible = visibleFunction == null || visibleFunction.apply(index);
        rectangle.setVisible(visible);
        rectangle.setMouseTransparent(!visible);
        // The point function must be set before the first refresh.
        Point point = pointFunction.apply(index);
        // Active or hovered handles are white and the rest take the stroke colour; corners are
        // rounded by 8 in both cases.
        if (active || hovered) {
            rectangle.setFill(Color.WHITE);
            rectangle.setArcHeight(8);
            rectangle.setArcWidth(8);
        } else {
            rectangle.setFill(ColorPalette.HANDLE_STROKE);
            rectangle.setArcHeight(8);
            rectangle.setArcWidth(8);
        }

        // A movable, active handle gets the highlight fill and a move cursor, which overrides the
        // fill above. Otherwise the cursor shows the resize direction: horizontal when the
        // horizontal function says so, and vertical by default, including when that function is
        // null.
        if (movableFunction != null && movableFunction.apply(index) && active) {
            rectangle.setFill(ColorPalette.HIGHLIGHT_FILL);
            rectangle.setStroke(ColorPalette.HANDLE_STROKE);
            rectangle.setCursor(Cursor.MOVE);
        } else {
            rectangle.setStroke(ColorPalette.HANDLE_STROKE);
            rectangle.setCursor(horizontalFunction != null && horizontalFunction.apply(index) ? Cursor.H_RESIZE : Cursor.V_RESIZE);
        }

        // Subtracting half of the 7-unit size centres the square on the point, e.g. point (50, 20)
        // puts its corner at (46.5, 16.5).
        rectangle.setX(point.x - 3.5);
        rectangle.setY(point.y - 3.5);
    }


    public void setPointFunction(IntFunction<Point> pointFunction) {
        this.pointFunction = pointFunction;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setOwner(ConnectionPart owner) {
        this.owner = owner;
    }

    public ConnectionPart getOwner() {
        return owner;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public void setQuarter(QUARTER quarter) {
        this.quarter = quarter;
    }

    public QUARTER getQuarter() {
        return quarter;
    }

    public void setVisibleFunction(IntFunction<Boolean> visibleFunction) {
        this.visibleFunction = visibleFunction;
    }

    public void setMovableFunction(IntFunction<Boolean> movableFunction) {
        this.movableFunction = movableFunction;
    }

    public void setHorizontalFunction(IntFunction<Boolean> horizontalFunction) {
        this.horizontalFunction = horizontalFunction;
    }
}
