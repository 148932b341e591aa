package com.synezo.evc.model.actions;

/**
 * A container inside a data grid, which takes new data grid fields like the grid itself.
 */
public interface DataGridContainer {
}
