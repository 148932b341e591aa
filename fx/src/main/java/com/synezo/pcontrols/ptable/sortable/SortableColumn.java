package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ptable.BaseTableCell;
import com.synezo.utils.EventUtils;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

/**
 * Creates a column that can be sorted.
 *
 * This column supports Double-click, Click and Context-click handlers.
 *
 */
public class SortableColumn<S, T> extends TableColumn<S, T> {

    public SortableColumn() {
        // Every cell built here sends clicks to the owning table's handlers.
        setCellFactory(column -> {
            TableCell<S, T> cell = createCell();

            cell.setAlignment(Pos.CENTER_LEFT);

            cell.setOnMouseClicked(e -> {
                // Order matters. A click count of 2 goes to the double-click handler first, while
                // the first click of a pair still reaches handleClick. Context clicks never enter
                // the first two branches, and other buttons are ignored.
                if (!EventUtils.isContextClick(e) && e.getClickCount() == 2) {
                    // The row's item of type S is passed, not the cell's value of type T.
                    S item = cell.getTableRow().getItem();
                    handleDoubleClick(e, item);
                } else if (!EventUtils.isContextClick(e) && e.getButton() == MouseButton.PRIMARY) {
                    //In case we want to handle click events on cells, this checks if the click it's not a context click
                    S item = cell.getTableRow().getItem();
                    handleClick(e, item);
                } else if (EventUtils.isContextClick(e)) {
                    S item = cell.getTableRow().getItem();
                    handleContextClick(e, item);
                }
            });

            return cell;
        });

        // Defaults for every column. Subclass constructors run after these and may override them.
        setReorderable(false);
        setResizable(false);
        setEditable(false);
        setSortable(true);
    }

    public SortableColumn(String text) {
        this();
        setText(text);
    }

    protected TableCell<S, T> createCell() {
        // A null converter falls back to the cell's no-argument constructor.
        StringConverter converter = createConverter();

        BaseTableCell<S, T> cell;
        if (converter != null) {
            cell = new BaseTableCell<>(converter);
        } else {
            cell = new BaseTableCell<S, T>();
        }

        cell.setGraphicTextGap(10);
        cell.setStyled(true);
        return cell;
    }


    /**
     * Override this to format the column data
     *
     * @return the converter of the column
     */
    protected StringConverter<T> createConverter() {
        return null;
    }

    /**
     * Handles the double click on a cell of the row.
     *
     * @param event the mouse event
     * @param item  the item on that cell
     */
    protected void handleDoubleClick(MouseEvent event, S item) {
        // Clicks are handled only inside this package's SortableTable, and a null handler means
        // nothing happens.
        if (getTableView() instanceof SortableTable) {
            if (((SortableTable) getTableView()).getDoubleClickHandler() != null) {
                ((SortableTable) getTableView()).getDoubleClickHandler().executeOn(item);
            }
        }
    }

    /**
     * Handles the contextual click on a cell of the row
     *
     * @param event the mouse event
     * @param item  the item on that cell
     */
    protected void handleContextClick(MouseEvent event, S item) {
        if (getTableView() instanceof SortableTable) {
            if (((SortableTable) getTableView()).getContextClickHandler() != null) {
                ((SortableTable) getTableView()).getContextClickHandler().executeOnWithEvent(item, event);
            }
        }
    }

    /**
     * Handles a left-click on a cell of the row
     *
     * @param event the mouse event
     * @param item  the item on that cell
     */
    protected void handleClick(MouseEvent event, S item) {
        if (getTableView() instanceof SortableTable) {
            if (((SortableTable) getTableView()).getClickHandler() != null) {
                ((SortableTable) getTableView()).getClickHandler().executeOnWithEvent(item, event);
            }
        }
    }

    public void setBackupSortColumn(SortableColumn<?, ?> backupSortColumn) {
        // Stored in the column's properties map under "backup_sort_column" for whatever reads that
        // key.
        getProperties().put("backup_sort_column", backupSortColumn);
    }

    public void setBackupSortType(SortType backupSortType) {
        // Stored beside the backup sort column, under "backup_sort_type": the order of the backup sort.
        getProperties().put("backup_sort_type", backupSortType);
    }
}
