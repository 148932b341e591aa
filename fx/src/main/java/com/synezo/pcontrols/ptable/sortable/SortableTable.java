/*
 * Table for RowItem rows that builds LoadingOverlayRow rows, uses FilteredSelectionModel, and
 * holds the double-click, click and context-click actions that SortableColumn's cells look up on a
 * mouse click. Its skin is wrapped so mouse-wheel scrolling does not move the table: the event is
 * consumed, closeCallback gets the selected item, and a copy is sent to the parent. The same skin
 * step binds adjustedWidth to the area beside the vertical scroll bar; until a skin is created
 * that width reads 0.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ptable.FilteredSelectionModel;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ScrollEvent;
import javafx.util.Callback;

public class SortableTable<T extends RowItem> extends com.synezo.pcontrols.ptable.SortableTable<T> {
    /**
     * Used as a style class, not as a node id.
     */
    private static final String ID = "PXSortableTable";

    /**
     * Bound in createDefaultSkin; it stays a plain 0 before that, or if no vertical scroll bar was
     * found then.
     */
    private SimpleDoubleProperty adjustedWidth = new SimpleDoubleProperty();
    /**
     * Read by SortableColumn on a double-click; while it is null, double-clicks do nothing.
     */
    public ItemAction<? super T> doubleClickHandler;
    public ItemAction<? super T> contextClickHandler;
	public ItemAction<? super T> clickHandler;
    /** Run when the table's scrolling moves its rows: what a row opened (its menu) is closed. */
    private ItemAction<? super T> closeCallback;

    public SortableTable() {
        getStyleClass().add(ID);

        setSelectionModel(new FilteredSelectionModel<>(this));
        setHeaderVisible(true);
        setFocusTraversable(false);
        setEditable(true);
		setMoveIndex(0);
        setSortable(true);

        setRowFactory(new Callback<TableView<T>, TableRow<T>>() {
            @Override
            public TableRow<T> call(TableView<T> param) {
                return new LoadingOverlayRow<T>() {
                };
            }
        });
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        Skin<?> result = super.createDefaultSkin();

        // Disabling mouse scrolling
        disableScrolling(result);

        //Keeps the adjusted width equal to the table width, minus the vertical scroll bar width (plus 5 pixels)
        //while that scroll bar is visible.
        for (Node node : lookupAll(".scroll-bar")) {
            if (node instanceof ScrollBar) {
                ScrollBar scrollBar = (ScrollBar) node;
                if (scrollBar.getOrientation().equals(Orientation.VERTICAL)) {

                    // Example: a width of 500 with a visible 12-pixel bar gives 483; once the bar
                    // hides, the value follows the full 500.
                    adjustedWidth.bind(Bindings.when(scrollBar.visibleProperty())
                            .then(Bindings.subtract(this.widthProperty(), scrollBar.widthProperty().add(5)))
                            .otherwise(this.widthProperty()));
                }
            }
        }

        return result;
    }

    /**
     * Keeps scroll events from the rows of the table: they go on to the table's parent instead.
     */
    protected void disableScrolling(Skin<?> skin) {
        skin.getNode().addEventFilter(ScrollEvent.SCROLL, event -> {
            // Consumed first so the table's own view does not scroll on the wheel.
            event.consume();
            if (closeCallback != null) {
                // The selected item is passed as is, and may be null when nothing is selected.
                closeCallback.executeOn(getSelectionModel().getSelectedItem());
            }
            if (getParent() != null) {
                // copyFor retargets the event to the parent, so the parent's handlers receive it
                // as their own scroll.
                getParent().fireEvent(event.copyFor(getParent(), getParent()));
            }
        });
    }


    /**
     * Gets the scroll bar for the given orientation.
     */
    public ScrollBar getScrollBar(Orientation orientation) {
        // Returns null without a skin, because the scroll bars exist only as skin nodes; otherwise
        // it returns the first bar of that orientation, or null if there is none.
        if (getSkin() != null) {
            for (Node node : lookupAll(".scroll-bar")) {
                if (node instanceof ScrollBar && ((ScrollBar) node).getOrientation().equals(orientation)) {
                    return (ScrollBar) node;
                }
            }
        }

        return null;
    }

    /**
     * Returns the adjusted width of the table, very useful to set the width of the columns
     */
    public SimpleDoubleProperty adjustedWidthProperty() {
        return adjustedWidth;
    }

    public ItemAction<? super T> getDoubleClickHandler() {
        return doubleClickHandler;
    }

    public void setDoubleClickHandler(ItemAction<? super T> doubleClickHandler) {
        this.doubleClickHandler = doubleClickHandler;
    }

    public ItemAction<? super T> getCloseCallback() {
        return closeCallback;
    }

    public void setCloseCallback(ItemAction<? super T> closeCallback) {
        this.closeCallback = closeCallback;
    }

    public ItemAction<? super T> getContextClickHandler() {
        return contextClickHandler;
    }

    public void setContextClickHandler(ItemAction<? super T> contextClickHandler) {
        this.contextClickHandler = contextClickHandler;
    }

	public ItemAction<? super T> getClickHandler() {
		return clickHandler;
	}

	public void setClickHandler(ItemAction<? super T> clickHandler) {
		this.clickHandler = clickHandler;
	}

    public void setBackupSortColumnForAll(SortableColumn<?, ?> backupSortColumn, List<SortableColumn<?, ?>> columns) {
        // Each listed column stores the same backup column in its properties under
        // backup_sort_column; the backup sort type is not set here.
        columns.forEach(col -> col.setBackupSortColumn(backupSortColumn));
    }

    @Override
    protected boolean isReorderable() {
        // Fixed to false, in line with SortableColumn, which turns reordering off for each column.
        return false;
    }
}
