package com.synezo.evc.model.actions.interfaces;

/**
 * An element whose children (items, rows, cells, tabs) are listed with it.
 */
public interface IContainerElement {
}
