package com.synezo.pcontrols.pcolumn;

import com.synezo.pcontrols.PComposite;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Hosts a set of columns to be drawn in rows.
 */
public interface ColumnHost {

    /**
     * Returns the dynamic column style host widget.
     * 
     * @return The column widget of this host.
     */
    ColumnWidget getWidget();

    /**
     * Returns the control this host controls.
     * 
     * @return The control with the columns.
     */
    Control getControl();

    /**
     * Returns the composite this host controls.
     * 
     * @return The composite with the columns.
     */
    PComposite getComposite();

    /**
     * Returns a list of all known columns to this host
     * 
     * @return A list containing the columns.
     */
    List<Column> getColumns();

    /**
     * Returns the column with the given name
     * 
     * @param name
     *            The name of the column.
     * @return The column with the given name.
     */
    Column getColumn(String name);

    /**
     * Adds a new column to the host.
     * 
     * @param column
     *            The column to add.
     */
    void addColumn(Column column);
}
