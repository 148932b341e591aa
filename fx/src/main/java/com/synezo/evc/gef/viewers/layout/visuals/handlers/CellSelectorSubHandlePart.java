/*
 * Cell selector handle with an empty body, so all its behavior comes from
 * AbstractCellSelectorHandlePart.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

public class CellSelectorSubHandlePart extends AbstractCellSelectorHandlePart {
}
