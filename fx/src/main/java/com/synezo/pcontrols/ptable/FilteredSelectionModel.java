/*
 * Selection model that keeps its whole selection in a second model owned by a hidden TableView
 * bound to the same items. Every query and selection call is forwarded to that model, and
 * listeners copy its selected index and item back. Selection mode and the cell selection flag flow
 * the other way, from this model to the hidden one, through bindings. Only clearAndSelect adds
 * logic: it drops rows that are out of range or hold an unchecked Checkable, while select,
 * selectRange and the other calls pass straight through.
 */
package com.synezo.pcontrols.ptable;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

/**
 * Selection model that hands every request to the selection model of a hidden table over the table's
 * items, and filters clearAndSelect. Its selection mode and cell selection flag are passed on,
 * and its selected index and item follow the table's model.
 */
public class FilteredSelectionModel<S> extends TableView.TableViewSelectionModel<S> {

    /**
     * Holds the real selection state; the overridden getters return its lists, so callers never
     * see the base class's own lists.
     */
    private final TableView.TableViewSelectionModel<S> tableSelectionModel;

    public FilteredSelectionModel(TableView<S> tableView) {
        super(tableView);
        // the table disposes its own model once this one replaces it, and a disposed model no longer follows the
        // table's items (it selects no row): a hidden table over the same items keeps a model that does
        TableView<S> itemsTable = new TableView<>();
        // A binding rather than a copy keeps the hidden table on whatever list the visible table
        // holds, including after that list is replaced.
        itemsTable.itemsProperty().bind(tableView.itemsProperty());
        this.tableSelectionModel = itemsTable.getSelectionModel();

        // Values go from the hidden model into this one first, and only then is the hidden model
        // bound to this one. The bind therefore starts from the hidden model's own defaults, and
        // later setSelectionMode or setCellSelectionEnabled calls here reach it.
        setSelectionMode(tableSelectionModel.getSelectionMode());
        setCellSelectionEnabled(tableSelectionModel.isCellSelectionEnabled());
        tableSelectionModel.selectionModeProperty().bind(selectionModeProperty());
        tableSelectionModel.cellSelectionEnabledProperty().bind(cellSelectionEnabledProperty());

        // The current index and item are copied once before listening, because the listeners fire
        // only on later changes.
        setSelectedIndex(tableSelectionModel.getSelectedIndex());
        setSelectedItem(tableSelectionModel.getSelectedItem());
        tableSelectionModel.selectedIndexProperty().addListener((observable, oldIndex, newIndex) -> setSelectedIndex(newIndex.intValue()));
        tableSelectionModel.selectedItemProperty().addListener((observable, oldItem, newItem) -> setSelectedItem(newItem));
    }

    @Override
    public void clearAndSelect(int row, TableColumn<S, ?> column) {
        // Rows outside 0..itemCount-1 are ignored and the selection stays as it was; with 5 items,
        // row 5 or row -1 returns here.
        if (row < 0 || row >= getItemCount()) {
            return;
        }

        Object item = getModelItem(row);

        // An item that implements Checkable can be selected this way only while it is checked; an
        // unchecked one leaves the current selection as it was, and items of any other type always
        // pass.
        if (item instanceof Checkable) {
            if (!((Checkable) item).isChecked()) {
                return;
            }
        }

        // The hidden model drops the old selection and selects the row, and its listeners then
        // update this model's selected index and item.
        tableSelectionModel.clearAndSelect(row, column);
    }

    @Override
    public void clearAndSelect(int row) {
        // The row-only form goes through the same range and Checkable filter, with a null column.
        clearAndSelect(row, null);
    }

    @Override
    public ObservableList<TablePosition> getSelectedCells() {
        return tableSelectionModel.getSelectedCells();
    }

    @Override
    public ObservableList<Integer> getSelectedIndices() {
        return tableSelectionModel.getSelectedIndices();
    }

    @Override
    public ObservableList<S> getSelectedItems() {
        return tableSelectionModel.getSelectedItems();
    }

    @Override
    public boolean isSelected(int row, TableColumn<S, ?> column) {
        return tableSelectionModel.isSelected(row, column);
    }

    @Override
    public boolean isSelected(int row) {
        return tableSelectionModel.isSelected(row);
    }

    @Override
    public boolean isEmpty() {
        return tableSelectionModel.isEmpty();
    }

    @Override
    public void select(int row, TableColumn<S, ?> column) {
        tableSelectionModel.select(row, column);
    }

    @Override
    public void select(int row) {
        tableSelectionModel.select(row);
    }

    @Override
    public void select(S item) {
        tableSelectionModel.select(item);
    }

    @Override
    public void selectIndices(int row, int... rows) {
        tableSelectionModel.selectIndices(row, rows);
    }

    @Override
    public void selectRange(int start, int end) {
        tableSelectionModel.selectRange(start, end);
    }

    @Override
    public void selectRange(int minRow, TableColumnBase<S, ?> minColumn, int maxRow, TableColumnBase<S, ?> maxColumn) {
        tableSelectionModel.selectRange(minRow, minColumn, maxRow, maxColumn);
    }

    @Override
    public void selectAll() {
        tableSelectionModel.selectAll();
    }

    @Override
    public void selectFirst() {
        tableSelectionModel.selectFirst();
    }

    @Override
    public void selectLast() {
        tableSelectionModel.selectLast();
    }

    @Override
    public void selectPrevious() {
        tableSelectionModel.selectPrevious();
    }

    @Override
    public void selectNext() {
        tableSelectionModel.selectNext();
    }

    @Override
    public void selectLeftCell() {
        tableSelectionModel.selectLeftCell();
    }

    @Override
    public void selectRightCell() {
        tableSelectionModel.selectRightCell();
    }

    @Override
    public void selectAboveCell() {
        tableSelectionModel.selectAboveCell();
    }

    @Override
    public void selectBelowCell() {
        tableSelectionModel.selectBelowCell();
    }

    @Override
    public void clearSelection(int row, TableColumn<S, ?> column) {
        tableSelectionModel.clearSelection(row, column);
    }

    @Override
    public void clearSelection(int row) {
        tableSelectionModel.clearSelection(row);
    }

    @Override
    public void clearSelection() {
        tableSelectionModel.clearSelection();
    }

}
