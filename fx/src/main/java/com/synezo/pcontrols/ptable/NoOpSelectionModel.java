/*
 * Table selection model that never holds a selection. Every select, clear and move method does
 * nothing, every query reports nothing selected, and isEmpty is always true. Installing it on a
 * TableView turns off row and cell selection, so calls such as SortableTable's select after a row
 * move have no effect.
 */
package com.synezo.pcontrols.ptable;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

public class NoOpSelectionModel extends TableView.TableViewSelectionModel {

    public NoOpSelectionModel(TableView tableView) {
        super(tableView);
    }

    @Override
    public ObservableList<TablePosition> getSelectedCells() {
        // Returns an immutable empty list, so nothing can be added to it and its change listeners
        // never fire.
        return FXCollections.emptyObservableList();

    }

    @Override
    public void selectLeftCell() {

    }

    @Override
    public void selectRightCell() {

    }

    @Override
    public void selectAboveCell() {

    }

    @Override
    public void selectBelowCell() {

    }

    @Override
    public void clearSelection(int row, TableColumn column) {

    }

    @Override
    public void clearAndSelect(int row, TableColumn column) {

    }

    @Override
    public void select(int row, TableColumn column) {

    }

    @Override
    public boolean isSelected(int row, TableColumn column) {
        // Row and cell checks both answer false, in step with the empty lists.
        return false;
    }

    @Override
    public ObservableList<Integer> getSelectedIndices() {
        return FXCollections.emptyObservableList();
    }

    @Override
    public ObservableList getSelectedItems() {
        return FXCollections.emptyObservableList();
    }

    @Override
    public void selectIndices(int i, int... ints) {

    }

    @Override
    public void selectAll() {

    }

    @Override
    public void clearAndSelect(int row) {

    }

    @Override
    public void select(int row) {

    }

    @Override
    public void select(Object obj) {

    }

    @Override
    public void clearSelection(int row) {

    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isSelected(int index) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports an empty selection, matching the empty lists above.
        return true;
    }

    @Override
    public void selectPrevious() {

    }

    @Override
    public void selectNext() {

    }

    @Override
    public void selectFirst() {

    }

    @Override
    public void selectLast() {

    }
}
