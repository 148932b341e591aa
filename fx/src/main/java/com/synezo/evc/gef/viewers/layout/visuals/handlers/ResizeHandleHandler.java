/*
 * Draws a small resize handle as a group. A filled handle is a white square with an accent
 * outline, and an unfilled one is an accent-coloured circle. A larger transparent rectangle is
 * added above the inner shape, and relocateShapes places both around the handle point, with one
 * extra unit of shift for filled handles. doCreateVisual reads filled once, so setFilled must come
 * before the visual is created.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.utils.Theme;
import com.synezo.utils.enums.CursorEnum;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

public class ResizeHandleHandler extends PenHandlePart {

    private boolean filled = true;

    @Override
    protected javafx.scene.Group doCreateVisual() {
        javafx.scene.Group group = new javafx.scene.Group();
        Rectangle innerShape = new Rectangle(getHandleSize(), getHandleSize());
        if (filled) {
            innerShape.setFill(Color.WHITE);
            innerShape.setStrokeType(StrokeType.OUTSIDE);
        } else {
            innerShape.setFill(Theme.ACCENT_COLOR);
            // Arcs equal to the 6-unit side round the square into a circle.
            innerShape.setArcWidth(getHandleSize());
            innerShape.setArcHeight(getHandleSize());
            innerShape.setStrokeType(StrokeType.INSIDE);
        }
        innerShape.setStroke(Theme.ACCENT_COLOR);
        innerShape.setStrokeWidth(1);
        this.innerShape = innerShape;

        this.outerShape = new Rectangle(getHandleSize() + RING_OFFSET, getHandleSize() + RING_OFFSET);
        outerShape.setFill(Color.TRANSPARENT);
        group.getChildren().addAll(innerShape, outerShape);

        // With pickOnBounds off, the group is hit only where a child shape is. The transparent
        // outer rectangle still counts, so the hit area is RING_OFFSET larger than the visible
        // handle.
        group.setPickOnBounds(false);
        installFocusHandler(group);

        return group;
    }

    @Override
    protected double getHandleSize() {
        return 6;
    }

    @Override
    protected void relocateShapes(double x, double y) {
        // For size 6 and point (10, 10), a filled handle's inner rectangle goes to (6, 6) and an
        // unfilled one's to (7, 7).
        double inc = filled ? 1 : 0;
        getInnerShape().relocate(x - getHandleSize() / 2 - inc, y - getHandleSize() / 2 - inc);
        getOuterShape().relocate(x - getHandleSize() / 2 - RING_OFFSET - inc, y - getHandleSize() / 2 - RING_OFFSET - inc);
    }

    public void setFilled(boolean b) {
        filled = b;
    }

    @Override
    public Cursor getCursor(ToolType type) {
        return filled ? GefContext.getInstance().getCursor(CursorEnum.MOVE) : type.getCursor();
    }
}
