package com.synezo.evc.model.actions;

/**
 * A cell whose components are placed in a container of its own.
 */
public interface CellContainer {

	ComponentContainer getContainer();
}
