package com.synezo.evc.model.actions;

/**
 * A grid widget with a fixed number of cells.
 */
public interface Matrix extends AbstractMatrix {
}
