/*
 * Draws a drop marker on an unmanaged canvas to show where a palette widget would be inserted.
 * attach stores the target widget, then sizes and places the canvas from the widget's bounds
 * mapped into its grandparent's coordinates. redraw paints a dot with a horizontal line for list
 * items, or a vertical bar for grid items. Width and height listeners repaint on every size
 * change, and bindWidth makes the width follow the parent palette. setOffsetX does not repaint, so
 * a new offset shows only at the next repaint.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.pcontrols.ptree.InsertType;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;

public class DropIndicator extends Canvas {

    private PaletteWidget widget;

    private double offsetX = 0d;

    public DropIndicator() {
        widthProperty().addListener(it -> redraw());
        heightProperty().addListener(it -> redraw());
        // Unmanaged, so the parent layout neither moves nor resizes it; attach places it with
        // relocate instead.
        setManaged(false);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public double prefWidth(double v) {
        return getWidth();
    }

    @Override
    public double prefHeight(double v) {
        return getHeight();
    }

    protected void redraw() {
        final GraphicsContext gc = getGraphicsContext2D();
        gc.clearRect(0, 0, getWidth(), getHeight());

        if (widget == null) {
            return;
        }
        if (widget instanceof WidgetToolList.WidgetToolItem) {
            WidgetToolList.WidgetToolItem item = (WidgetToolList.WidgetToolItem) widget;
            double leftPadding = 2d + item.getPadding().getLeft();

            gc.setFill(PaletteColors.BASE_COLOR);
            double insertOffsetX = offsetX + item.getLayoutX();
            //Oval
            int ovalDiameter = 6;
            int linePadding = 2;
            int lineHeight = 2;
            // Example: offsetX 0, layoutX 10 and a left padding of 4 give leftPadding 6, so the
            // dot sits at x 16 and the line starts at x 21.
            gc.fillOval(insertOffsetX + leftPadding, 0, ovalDiameter, ovalDiameter);
            //Line
            gc.setFill(PaletteColors.BASE_COLOR);
            // Integer division puts the 2-pixel line at y 6/2 - 2/2 = 2, centred on the 6-pixel
            // dot.
            gc.fillRect(insertOffsetX + leftPadding + 5, ovalDiameter / 2 - lineHeight / 2,
                    getWidth() - insertOffsetX - linePadding, lineHeight);
        } else {
            // Any widget that is not a WidgetToolItem must be a WidgetToolGridItem, or this cast
            // throws.
            WidgetToolGrid.WidgetToolGridItem item = (WidgetToolGrid.WidgetToolGridItem) widget;
            int lineWidth = 2;
            double insertOffsetX = offsetX;
            gc.setFill(PaletteColors.BASE_COLOR);
            gc.fillRect(insertOffsetX + lineWidth, 0, lineWidth, item.getBoundsInLocal().getHeight());
        }
    }

    /**
     * Assigns a {@link PaletteWidget} propr for this {@link Canvas}.
     *
     * @param widget The {@link PaletteWidget}.
     * @param pos    {@link InsertType}
     */
    public void attach(PaletteWidget widget, InsertType pos) {
        this.widget = widget;
        if (this.widget != null) {
            // Maps the widget's bounds up one more level, into its grandparent's coordinates, so
            // the canvas position is relative to that node.
            Bounds bounds = ((Node) widget).getParent().localToParent(((Node) widget).getBoundsInParent());
            boolean above = (pos == InsertType.INSERT_ABOVE);
            int ovalDiameter = 6;
            setHeight(ovalDiameter);
            if (widget instanceof WidgetToolList.WidgetToolItem) {
                // List items get a 6-pixel strip centred on the top or bottom edge: a widget
                // spanning y 40 to 60 puts the canvas at y 37 above, or 57 below.
                relocate(0, above ? bounds.getMinY() - ovalDiameter / 2 : bounds.getMaxY() - ovalDiameter / 2);
            } else {
                relocate(above ? bounds.getMinX() - ovalDiameter / 2 : bounds.getMaxX() - ovalDiameter / 2, bounds.getMinY());
                // Grid items instead get a full-height strip centred on the left or right edge.
                setHeight(bounds.getHeight());
            }

        }
        // Also runs when widget is null, which only clears the canvas, and when the size did not
        // change, so no listener fired.
        redraw();
    }

    /**
     * Set the horizontal space to draw the indicator.
     *
     * @param offsetX The horizontal space.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void bindWidth() {
        // Works only once the canvas sits in a WidgetGroupPalette, else the cast fails; from then
        // on the width follows the palette.
        WidgetGroupPalette parent = (WidgetGroupPalette) getParent();
        widthProperty().bind(parent.widthProperty());
    }
}
