package com.synezo.evc.gef.viewers.layout.policies;

/**
 * Line resize of a cell of a grid table (the cell's frame, or its labelled item), bound under
 * "jpresize_cell_policy" for FramePart and ItemModelPart.
 */
public class GridResizePolicy extends CellResizePolicy {
}
