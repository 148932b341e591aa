/*
 * Viewer add-on that puts a "Zoom" label and a ZoomComboBox in the bottom-left corner of the
 * viewer's scroll canvas. On activation it narrows the horizontal scroll bar and shifts it 120 px
 * right to make room. It then places the box, which is built once and reused, in the canvas
 * overlay group. Zoom changes flow both ways: combo values go to the viewer's setZoomLevel and to
 * the shared "zoom_level_expressions" context property, and the viewer's zoom listener pushes its
 * values back into the combo. deactivate unbinds the scroll bar width and the box position and
 * removes the box, keeping it for the next activation.
 */
package com.synezo.evc.gef.viewers.expression.addon;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ZoomControlAddon extends IAdaptable.Bound.Impl<IViewer> implements IActivatable {
    private HBox zoomBox;
    private CoveringScrollCanvas zoomCanvas;
    @Override
    public ReadOnlyBooleanProperty activeProperty() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void activate() {
        // The viewer's canvas must be a CoveringScrollCanvas, and the adaptable must be an
        // ExpressionViewerDefaults, for createZoomBox to work.
        CoveringScrollCanvas canvas = (CoveringScrollCanvas) this.getAdaptable().getCanvas();
        // layout zoom box and scroll bar so that they don't overlap
        DoubleBinding verticalBarWidth = new DoubleBinding() {
            {
                // bind binding to observables
                bind(canvas.getVerticalScrollBar().visibleProperty(), canvas.getVerticalScrollBar().widthProperty());
            }

            @Override
            protected double computeValue() {
                // compute value depending on observables
                return canvas.getVerticalScrollBar().isVisible() ? canvas.getVerticalScrollBar().getWidth() : 0;
            }
        };

        // With a canvas 800 wide and a visible vertical bar 12 wide, the maximum width is 800 - 12
        // - 120 = 668; with the bar hidden it is 680.
        canvas.getHorizontalScrollBar().maxWidthProperty().bind(canvas.widthProperty().subtract(verticalBarWidth).subtract(120));
        canvas.getHorizontalScrollBar().setTranslateX(120);

        /** ZOOM INPUT **/
        if (zoomBox == null) {
            zoomBox = createZoomBox();
        }
        HBox box = zoomBox;
        // Remembering the canvas lets deactivate undo the setup on the same canvas; null means the
        // add-on is not currently set up.
        zoomCanvas = canvas;

        // add the zoom box to the scroll pane's overlay group
        canvas.getOverlayGroup().getChildren().add(box);
        // ensure position in bottom left corner of viewer
        box.layoutYProperty().bind(canvas.heightProperty()
            .subtract(canvas.getHorizontalScrollBar().heightProperty()).subtract(10));
        // X is set rather than bound, so only layoutY needs unbinding in deactivate.
        box.layoutXProperty().set(0);
        // perform layout
        canvas.getOverlayGroup().layout();

    }

    public HBox createZoomBox(){
        HBox box = new HBox();
        box.getStyleClass().add("zoomPane");
        box.setPadding(new Insets(5));
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        Label label = new Label("Zoom");
        label.getStyleClass().add("zoomLabel");
        ZoomComboBox zoomCombo = new ZoomComboBox();
        zoomCombo.getStyleClass().add("GEFCombo");
        zoomCombo.setMaxWidth(70);
        // This initial value is set before the listener below is added, so it is not pushed to the
        // viewer or to the context.
        zoomCombo.setZoom(1);
        zoomCombo.setMaxZoom(256);
        zoomCombo.getZoomProperty().addListener((value, oldValue, newValue) -> {
            if(this.getAdaptable() != null){
                ((ExpressionViewerDefaults)this.getAdaptable()).setZoomLevel(newValue);
                // The shared context value is written only when the registered property is a
                // SimpleObjectProperty; any other type is left untouched.
                if(GefContext.getInstance().observeProperty("zoom_level_expressions") instanceof SimpleObjectProperty){
                    ((SimpleObjectProperty)GefContext.getInstance().observeProperty("zoom_level_expressions")).set(newValue);
                }
            }
        });

        ((ExpressionViewerDefaults)this.getAdaptable()).addZoomListener(zoom -> zoomCombo.setZoom(zoom));
        box.getChildren().addAll(label,zoomCombo);
        return box;
    }

    @Override
    public void deactivate() {
        // Calling deactivate without an earlier activate, or calling it twice, does nothing.
        if (zoomCanvas == null) {
            return;
        }
        zoomCanvas.getHorizontalScrollBar().maxWidthProperty().unbind();
        zoomBox.layoutYProperty().unbind();
        // The box is removed but not discarded, and the next activate adds the same instance
        // again.
        zoomCanvas.getOverlayGroup().getChildren().remove(zoomBox);
        zoomCanvas = null;
    }
}
