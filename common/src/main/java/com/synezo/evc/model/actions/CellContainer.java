package com.synezo.evc.model.actions;

/**
 * A cell whose components are placed in a container of its own (a data grid's cell: its item
 * group).
 */
public interface CellContainer {

	ComponentContainer getContainer();
}
