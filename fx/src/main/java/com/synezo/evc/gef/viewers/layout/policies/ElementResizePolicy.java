package com.synezo.evc.gef.viewers.layout.policies;

/**
 * Line resize of a cell container of a data view, bound under "jpresize_cell_policy" for
 * ClusterPart.
 */
public class ElementResizePolicy extends CellResizePolicy {
}
