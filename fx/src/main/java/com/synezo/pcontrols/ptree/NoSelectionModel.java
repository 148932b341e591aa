/*
 * Selection model whose select, clear and navigation overrides do nothing: isSelected is always
 * false, isEmpty is always true and the selected cells list is empty. Calls it does not override,
 * such as selectAll, keep the inherited behaviour.
 */
package com.synezo.pcontrols.ptree;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableView;

public class NoSelectionModel extends TreeTableView.TreeTableViewSelectionModel {

	public NoSelectionModel(TreeTableView treeTableView) {
		super(treeTableView);
	}

	@Override
	public ObservableList getSelectedCells() {
		// An empty list that cannot be modified.
		return FXCollections.emptyObservableList();
	}


	@Override public void selectNext() { }
	@Override public void selectPrevious() { }
	@Override public void selectAboveCell() { }
	@Override public void selectBelowCell() { }
	@Override public void selectRightCell() { }
	@Override public void selectLeftCell() { }
	@Override public void clearAndSelect(int row, TableColumnBase column) { }
	@Override public void clearSelection(int row, TableColumnBase column) { }
	@Override public boolean isSelected(int row, TableColumnBase column) { return false; }
	@Override public void select(int row, TableColumnBase column) { }
	@Override public void clearAndSelect(int index) { }
	@Override public void clearSelection(int index) { }
	@Override public boolean isSelected(int index) { return false; }
	@Override public boolean isEmpty() { return true; }
	@Override public void selectFirst() { }
	@Override public void selectLast() { }
	@Override public void select(int index)  { }
	@Override public void select(Object obj) { }
	@Override public void clearSelection() { } 
}
