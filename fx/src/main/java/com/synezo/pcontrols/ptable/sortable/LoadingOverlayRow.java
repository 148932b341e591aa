/*
 * Table row that carries a styled StackPane overlay and uses LoadingOverlayRowSkin to keep that
 * pane above the row's cells. updateItem rebinds the overlay's visibility to the new item each
 * time the row is reused, and unbinds and hides it for empty rows.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptable.NoLineTableRow;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Skin;
import javafx.scene.layout.StackPane;

/**
 * A row to show an overlay when necessary
 *
 * The visible property of the overlay will bind to the selected property of the item
 *
 */
public class LoadingOverlayRow<T extends RowItem> extends NoLineTableRow<T> {
    public static final String OVERLAY_STYLE_CLASS = "overlay";
    public static final String NO_HOVERABLE_ROW_STYLE_CLASS = "no-hoverable-row";

    public LoadingOverlayRow() {
        StackPane pane = ControlFactory.createNode(StackPane.class);
        pane.getStyleClass().add(OVERLAY_STYLE_CLASS);
        // Field initializers run before this constructor body, so the property already exists here
        // even though it is declared further down.
        setLoadingOverlay(pane);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new LoadingOverlayRowSkin<T>(this);
    }

    private ObjectProperty<StackPane> loadingOverlay =
        new SimpleObjectProperty<StackPane>(this, "loadingOverlay");

    public final void setLoadingOverlay(StackPane h) {
        loadingOverlayProperty().set(h);
    }

    public final StackPane getLoadingOverlay() {
        return loadingOverlay.get();
    }

    public final ObjectProperty<StackPane> loadingOverlayProperty() {
        return loadingOverlay;
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (getLoadingOverlay() != null) {
            if (empty) {
                // Unbinding comes first because calling setVisible on a bound property throws.
                getLoadingOverlay().visibleProperty().unbind();
                getLoadingOverlay().setVisible(false);
            } else {
                bindOverlayVisibility(item);
            }
        }
    }

    protected void bindOverlayVisibility(T item) {
        // A null item fails this check and leaves any earlier binding in place; a new bind
        // replaces the binding left from the row's previous item.
        if (item instanceof RowItem) {
            getLoadingOverlay().visibleProperty().bind(item.selectedProperty());
        }
    }
}
