package com.synezo.evc.model.actions;

/**
 * Marks a component that stands inside a cell of a table and is collected as one of the table's
 * sub-items.
 */
public interface SubItem {
}
