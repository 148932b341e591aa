/*
 * Draws a ruler strip along one edge of a layout viewer and turns pointer input on it into guide
 * edits. The range property holds a pixel offset and a scale, and any change to it or to the
 * canvas size repaints the whole ruler through drawTicks. Pointer positions are kept in
 * pointerPosition and converted to model units as (position - offset) / scale. Moves publish a
 * preview guide on the canvas model, a primary press adds a guide, and a secondary press opens a
 * menu that adds a guide or runs a guide-removal operation for this ruler's direction. Edits run
 * as operations through GefContext.
 */
package com.synezo.evc.gef.viewers.layout;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.guides.AddGuideOperation;
import com.synezo.evc.operations.guides.RemoveGuidesOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.Pair;
import com.synezo.utils.Theme;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.Window;

public class GuideRuler extends Canvas {

    private static final double MAJOR_TICK_SIZE = 10;
    private static final double MINOR_TICK_SIZE = 4;
    /**
     * Fixed cross-axis size in pixels, also used for the background inset and the horizontal label
     * baseline.
     */
    public static final int THICKNESS = 22;
    public static final String ID = "CanvasViewerRule";

    private Orientation orientation;

    /**
     * first is the pixel position of model zero and second is pixels per model unit, as the label
     * formula (x - offset) / scale shows.
     */
    private SimpleObjectProperty<Pair<Double, Double>> range;
    /**
     * Last pointer coordinate along the ruler axis, in ruler pixels; written by press and move,
     * read when adding or previewing a guide.
     */
    private double pointerPosition = 0;
    private ContextMenu contextMenu;
    /**
     * Created on the first move and then only given new values, so the same object is sent with
     * every preview event.
     */
    private GuidePropertyRefresh previewGuide;
    private LayoutViewer editorContext;

    public GuideRuler(Orientation orientation, LayoutViewer editorContext) {
        this.editorContext = editorContext;
        this.range = new SimpleObjectProperty<>();
        // With scale 0, drawTicks ends up with x as NaN, so the loop draws no ticks until setRange
        // supplies a real scale.
        range.set(new Pair<>(0.0, 0.0));
        getProperties().put("selfHandled", "true");
        this.orientation = orientation;
        // Only the cross-axis size is fixed here; the length along the ruler comes from layout.
        if (orientation.equals(Orientation.HORIZONTAL)) {
            setHeight(THICKNESS);
        } else {
            setWidth(THICKNESS);
        }
        widthProperty().addListener((observable, oldValue, newValue) -> {
            drawTicks();
        });
        heightProperty().addListener((observable, oldValue, newValue) -> {
            drawTicks();
        });
        range.addListener((observable, oldValue, newValue) -> {
            drawTicks();
        });
        installMouseHandlers();
        createContextMenu();
    }

    private void createContextMenu() {
        contextMenu = new ContextMenu();

        MenuItem addGuide = new MenuItem("Add Guide");
        addGuide.setOnAction(e -> addGuide());

        // The label names the direction opposite the ruler: a vertical ruler deletes horizontal
        // guides, which matches the vertical flag passed as the ORIENTATION parameter below.
        MenuItem deleteGuide = new MenuItem("Delete " + (!orientation.equals(Orientation.HORIZONTAL)
                ? "Horizontal"
                : "Vertical") + " Guides");
        deleteGuide.setOnAction(e -> {

            CanvasModel canvasModel = editorContext.getAdapter(CanvasModel.class);
            RemoveGuidesOperation operation = new RemoveGuidesOperation(canvasModel.getCanvas());
            OperationParameters params = new OperationParameters();
            params.put(ParameterKeyType.ORIENTATION.name(), !orientation.equals(Orientation.HORIZONTAL));
            operation.mergeSettings(params);
            GefContext.getOperations().execute(operation);
        });

        contextMenu.getItems().addAll(addGuide, deleteGuide);
    }

    private void addGuide() {
        // Pixel to model units, rounded to int: offset 20, scale 2, pointer 120 gives (120 - 20) /
        // 2 = 50. A guide from the horizontal ruler is vertical.
        double percentage = (pointerPosition - range.get().first) / range.get().second;
        boolean vertical = !orientation.equals(Orientation.HORIZONTAL);
        GuidePropertyRefresh guide = new GuidePropertyRefresh(vertical, (int) Math.round(percentage));
        AddGuideOperation operation = new AddGuideOperation(guide);
        OperationParameters params = new OperationParameters();
        CanvasModel canvasModel = editorContext.getAdapter(CanvasModel.class);
        params.put(ParameterKeyType.ACTUAL_CANVAS.name(), canvasModel.getCanvas());
        operation.mergeSettings(params);
        GefContext.getOperations().execute(operation);
    }

    private void updatePreviewGuide() {
        double percentage = (pointerPosition - range.get().first) / range.get().second;
        boolean vertical = !orientation.equals(Orientation.HORIZONTAL);
        // Orientation is fixed when the guide is first created; later calls only move it.
        if (previewGuide == null) {
            previewGuide = new GuidePropertyRefresh(vertical, (int) Math.round(percentage));
        } else {
            previewGuide.setValue((int) Math.round(percentage));
        }
        editorContext.getAdapter(CanvasModel.class).getCanvas()
                .firePropertyChange("refresh_preview_guide", null, previewGuide);
    }

    private void removePreviewGuide() {
        // Once dispose has cleared editorContext, this does nothing. previewGuide is kept for
        // reuse on the next move.
        if (previewGuide != null && editorContext != null) {
            editorContext.getAdapter(CanvasModel.class).getCanvas()
                    .firePropertyChange("p_canvas_remove_guide", null, previewGuide);
        }
    }

    private void installMouseHandlers() {
        setOnMousePressed((MouseEvent evt) -> {
            // Recorded before the menu opens, so its Add Guide item uses the position where the
            // button was pressed.
            pointerPosition = orientation.equals(Orientation.HORIZONTAL) ? evt.getX() : evt.getY();
            if (evt.isSecondaryButtonDown()) {
                contextMenu.show(getScene().getWindow(), evt.getScreenX(), evt.getScreenY());
            } else if (evt.isPrimaryButtonDown()) {
                addGuide();
            }
        });
        setOnMouseExited(evt -> {
            removePreviewGuide();
        });
        setOnMouseMoved(evt -> {
            // No preview while any context menu is open
            for (Window w : Stage.getWindows()) {
                if (w instanceof ContextMenu) {
                    return;
                }
            }
            // Because of the early return while a menu is open, the right-click position is not
            // overwritten before Add Guide runs.
            pointerPosition = orientation.equals(Orientation.HORIZONTAL) ? evt.getX() : evt.getY();
            updatePreviewGuide();
        });
    }

    private void paintBackground() {
        GraphicsContext g = getGraphicsContext2D();
        if (isLightTheme()) {
            g.setFill(Theme.LIGHT_BACKGROUND);
        } else if (isHighContrastTheme()) {
            g.setFill(Theme.CONTRAST_BACKGROUND);
        } else {
            g.setFill(Theme.DARK_BACKGROUND);
        }
        // The fill starts THICKNESS - 1 pixels along the length axis, so the leading corner is
        // left unpainted.
        if (orientation.equals(Orientation.HORIZONTAL)) {
            g.fillRect(THICKNESS - 1, 0, getWidth(), getHeight());
        } else {
            g.fillRect(0, THICKNESS - 1, getWidth(), getHeight());
        }
    }

    private Color tickColor() {
        if (isLightTheme()) {
            return Theme.LIGHT_LINE;
        }
        // High contrast shares the light theme's line colour but takes the dark label colour.
        if (isHighContrastTheme()) {
            return Theme.LIGHT_LINE;
        }
        return Theme.DARK_LINE;
    }

    private Color labelColor() {
        if (isLightTheme()) {
            return Theme.LIGHT_TEXT;
        }
        return Theme.DARK_TEXT;
    }

    public void redraw() {
        drawTicks();
    }

    private boolean isLightTheme() {
        return editorContext.getViewerControl().getStyleClass().contains("LIGHT");
    }

    private boolean isHighContrastTheme() {
        return editorContext.getViewerControl().getStyleClass().contains("CONTRAST");
    }

    private void drawTicks() {
        paintBackground();
        GraphicsContext g = getGraphicsContext2D();
        boolean horizontal = orientation.equals(Orientation.HORIZONTAL);
        double length = horizontal ? getWidth() : getHeight();
        g.setFont(new Font("JIM Font Light", 8.64));
        double scale = range.get().second;
        double offset = range.get().first;
        // Units between major ticks, coarser as the zoom level drops
        double majorIncrement = 10;
        if (scale < 12.0) {
            majorIncrement = 50;
        }
        if (scale < 0.5) {
            majorIncrement = 100;
        }
        if (scale < 0.2) {
            majorIncrement = 500;
        }
        // Converts units to pixels. For example, scale 1 falls in the 50-unit band, so majors are
        // 50 px apart.
        majorIncrement = majorIncrement * scale;
        // The subdivision count is (int)(4 * scale), bucketed as 0–2 → 1, 3–4 → 5, otherwise 10.
        // Scale 1 gives 4, so 5; scale 2 gives 8, so 10.
        int minorPerMajor = (int) (MINOR_TICK_SIZE * scale);
        if (minorPerMajor == 0) {
            minorPerMajor = 1;
        } else if (minorPerMajor < 2.5) {
            minorPerMajor = 1;
        } else if (minorPerMajor < 5) {
            minorPerMajor = 5;
        } else {
            minorPerMajor = 10;
        }
        double minorIncrement = majorIncrement / minorPerMajor;
        // Trace with offset 37, scale 1 (minor 10): startMajorIndex 3, majorBase 7, offsetGap 0, x
        // 7, i -3, so i reaches 0 at x 37, model zero. With offset -37: start -3, x -7 because
        // Java's % keeps the sign, i 3; the first tick lies off-canvas.
        int startMajorIndex = (int) (offset / majorIncrement * minorPerMajor);
        double majorBase = offset - startMajorIndex * minorIncrement;
        int offsetGap = (int) (majorBase / minorIncrement);
        startMajorIndex += offsetGap;
        double baseOffset = offset - startMajorIndex * minorIncrement;
        double x = baseOffset % minorIncrement;
        int i = -startMajorIndex;
        while (x < length) {
            double tickLength = 1.0;
            // Every minorPerMajor-th tick is major, and only even major indices get labels, so
            // 50-unit majors are labelled every 100 units.
            if ((i % minorPerMajor) == 0) {
                // 8.5 times this is 18.5 px, against 8.5 px for a minor tick.
                tickLength = 2.176470588235294;
                int labelIndex = i / minorPerMajor;
                if (labelIndex % 2 == 0) {
                    g.setFill(labelColor());

                    if (horizontal) {
                        g.fillText(String.valueOf(Math.round((x - offset) / scale)), x + 5.5, THICKNESS - 2.5);

                    } else {
                        // Draws the label rotated to read upward, then undoes rotate and translate
                        // in reverse order so later ticks use the untransformed coordinates.
                        g.translate(18.5, x - 6.5);
                        g.rotate(-90);
                        g.fillText(String.valueOf(Math.round((x - offset) / scale)), 0, 0);
                        g.rotate(90);
                        g.translate(-18.5, -(x - 6.5));
                    }
                }
            }
            double floor = Math.floor(x);
            // Snaps to a half-pixel so the 1 px stroke covers one pixel row: 37.1 → 36.5 and 37.6
            // → 37.5.
            double x2 = (x - floor) < 0.25 ? (floor - 0.5) : (floor + 0.5);

            g.setStroke(tickColor());
            if (horizontal) {
                g.strokeLine(x2, -0.5, x2, 8.5 * tickLength);
            } else {
                g.strokeLine(-0.5, x2, 8.5 * tickLength, x2);
            }
            x += minorIncrement;
            i++;
        }
    }

    public SimpleObjectProperty<Pair<Double, Double>> rangeProperty() {
        return range;
    }

    /**
     * Setting a new pair fires the range listener, which repaints the ruler.
     */
    public void setRange(double lower, double scale) {
        range.set(new Pair<>(lower, scale));
    }

    /**
     * After this, preview removal does nothing, since it checks editorContext for null.
     */
    public void dispose() {
        editorContext = null;
        heightProperty().unbind();
        widthProperty().unbind();
        this.setOnMouseEntered(null);
    }
}
