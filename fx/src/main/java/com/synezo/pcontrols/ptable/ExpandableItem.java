package com.synezo.pcontrols.ptable;

/**
 * A row item whose children are shown under its row while it is expanded, as the
 * ExpandableTableRow draws them.
 */
public interface ExpandableItem {
}
