/*
 * Draws an insertion marker, a dot followed by a horizontal line, on a canvas placed over a
 * WidgetGroupExpandItem's top or bottom edge. attachTo stores the widget, sets the canvas height,
 * moves the canvas onto that edge and then repaints it. Width and height changes repaint it as
 * well. The paint reads the widget's layout position and left padding, plus any horizontal offset
 * set beforehand with setOffsetX.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.pcontrols.ptree.InsertType;

import javafx.beans.InvalidationListener;
import javafx.geometry.Bounds;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;

/**
 * Simple insertion indicator used to indicate insertion positions.
 */
public class InsertionIndicator extends Canvas {

    /** Widget the indicator is attached to. */
    private WidgetGroupExpandItem widget;

    /** Horizontal offset added to the widget position. */
    private double offsetX = 0;


    /**
     * Default constructor.
     */
    public InsertionIndicator() {

        // Repainting on width and height changes keeps the line's length right once bindWidth ties
        // the width to the palette.
        widthProperty().addListener((InvalidationListener) observable -> redraw());
        heightProperty().addListener((InvalidationListener) observable -> redraw());

        // The canvas is unmanaged, so the parent's layout never moves it. Only the relocate call
        // in attachTo places it.
        setManaged(false);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public double prefWidth(final double height) {
        return getWidth();
    }

    @Override
    public double prefHeight(final double width) {
        return getHeight();
    }

    /**
     * Redraw the icon.
     */
    protected void redraw() {

        final GraphicsContext g = getGraphicsContext2D();

        // The whole canvas is cleared first, so a null widget leaves it blank.
        g.clearRect(0, 0, getWidth(), getHeight());

        if (widget != null) {

            final WidgetGroupExpandItem widget = this.widget;

            final int pointSize = 6;
            final int pointRight = 2;
            final int lineSize = 2;
            final double initX = 2;

            final double px = initX + widget.getPadding().getLeft();

            g.setFill(PaletteColors.BASE_COLOR);
            // Example: offsetX 10, layoutX 5 and left padding 4 give px 6. The dot is 6 px wide at
            // x 21. The line starts at x 26, overlapping the dot by 1 px, at y 3-1 = 2 (integer
            // division), is 2 px high and getWidth()-17 wide.
            final double offsetX = this.offsetX + widget.getLayoutX();
            g.fillOval(offsetX + px, 0, pointSize, pointSize);

            g.setFill(PaletteColors.BASE_COLOR);
            g.fillRect(offsetX + px + pointSize - 1, pointSize / 2 - lineSize / 2,
                    getWidth() - offsetX - pointRight, lineSize);
        }
    }

    /**
     * Attaches this insertion indicator at the right place.
     * @param widget - The widget
     * @param insertType - The type of insertion (above, below)
     */
    public void attachTo(final WidgetGroupExpandItem widget, final InsertType insertType) {

        this.widget = widget;
        if (this.widget != null) {

            // The widget's bounds are converted through its parent, so the result is in the
            // coordinates of the parent's parent.
            final Bounds parentBounds = widget.getParent().localToParent(widget.getBoundsInParent());

            final boolean above = insertType == InsertType.INSERT_ABOVE;

            final double height = 6;
            setHeight(height);

            // The 6 px strip is centred on the chosen edge. Example: minY 40 places the top at y
            // 37 for an insert above.
            relocate(0, (above ? parentBounds.getMinY() : parentBounds.getMaxY()) - height/2);
        }

        redraw();
    }

    public void setOffsetX(final double offsetX) {
        this.offsetX = offsetX;
    }

    public void bindWidth() {
        // The parent must already be a WidgetCategoryPalette. A parent of another type fails this
        // cast, and a missing parent fails on the next line.
        final WidgetCategoryPalette parent = (WidgetCategoryPalette)getParent();
        widthProperty().bind(parent.widthProperty());
    }
}
