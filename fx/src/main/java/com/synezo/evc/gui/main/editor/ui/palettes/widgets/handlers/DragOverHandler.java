package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.pcontrols.ptree.InsertType;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.input.MouseDragEvent;

/**
 * Keeps the reorder indicator on the palette widget a full drag moves over: above or below it by
 * the pointer's position, while a widget of the same custom library is dragged.
 */
class DragOverHandler implements EventHandler<MouseDragEvent> {

    private final WidgetReorderHandler owner;

    DragOverHandler(WidgetReorderHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handle(MouseDragEvent event) {
        if (!owner.isReorderingEnabled() || !owner.isCustomWidget(event.getGestureSource())) {
            return;
        }
        PaletteWidget gestureSource = (PaletteWidget) event.getGestureSource();
        PaletteWidget widget = owner.widget;

        // only widgets of the same library can be reordered
        if (!widget.getCanvas().getGroup().getCategory().getLibrary().getId()
                .equals(gestureSource.getCanvas().getGroup().getCategory().getLibrary().getId())) {
            return;
        }

        InsertType type = widget.getOwner().getInsertType(widget, new Point2D(event.getScreenX(), event.getScreenY()));
        owner.getInsertTarget().attach(widget, type);
        event.consume();
    }
}
