/*
 * A grid of canvas thumbnails whose items can be dragged out and selected with a press. Each item
 * is a DraggableGridItem that starts a full press-drag-release gesture and carries its canvas UUID
 * in its node properties. A single selectedItem property holds the last pressed item, and its
 * listener moves the "selected" style class onto it.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.ClipboardFormats;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class GridViewerPalette extends CanvasGridPalette {
    /**
     * Grid item that switches to a closed-hand cursor when a drag begins and shows an open hand on
     * hover.
     */
    public static class DraggableGridItem extends GridViewerItem2 {
        @Override
        protected void beginDrag(MouseEvent e) {
            ((Node)e.getSource()).setCursor(Cursor.CLOSED_HAND);
            // The canvas UUID travels with the node so drop targets can identify it
            this.getProperties().put(ClipboardFormats.CANVAS_UUID, this.getCanvas().getUuid());

            // startFullDrag lets mouse drag events reach other nodes under the pointer, not only
            // this one. Consuming the press keeps it from bubbling up to the parents.
            this.startFullDrag();
            e.consume();
        }

        @Override
        public void setCanvas(ModelElement canvas) {
            super.setCanvas(canvas);
            // Set on each setCanvas call. A later call replaces this handler rather than adding
            // another one.
            this.setOnMouseEntered(event -> setCursor(Cursor.OPEN_HAND));
        }
    }

    private SimpleObjectProperty<GridViewerItem2> selectedItem = new SimpleObjectProperty();

    public GridViewerPalette() {
        // Move the "selected" style class from the previous item to the new one
        selectedItem.addListener((ChangeListener<GridViewerItem2>)(o, old, val) -> {
            if (old != null) {
                old.getStyleClass().remove("selected");
            }

            if (val != null) {
                val.getStyleClass().add("selected");
            }

        });
    }

    @Override
    protected void addItem(ModelElement item) {
        GridViewerItem2 iGridItem = ComponentFactory.create(DraggableGridItem.class);
        iGridItem.setContextMenuEnabled(this.selectable);
        iGridItem.getStyleClass().add("gridViewerItem");
        iGridItem.setCursor(Cursor.OPEN_HAND);
        iGridItem.setCanvas(item);
        // Each thumbnail is capped at 134 pixels wide and 140 pixels high.
        iGridItem.setMaxHeight(140);
        iGridItem.setMaxWidth(134);

        flowPane.getChildren().add(iGridItem);
        this.attachClickHandler(iGridItem);
        // Registers the item's node under its UUID, then adds this palette as a listener of the item.
        this.itemsByUuid.put(item.getUuid(), iGridItem);
        item.addListener(this);
    }

    @Override
    protected void attachClickHandler(GridViewerItem iGridItem) {
        iGridItem.setOnMousePressed((mouseEvent) -> {
            // Pressing the item that is already selected leaves the property value unchanged, so
            // the listener does not fire again.
            this.selectedItem.set((GridViewerItem2) iGridItem);
        });
    }
}
