package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Handles table resizing
 */
class TableResizeAdapter extends ControlAdapter {
    /**
     * The owner composite whose client area the table is fitted to.
     */
    final ParameterTableComposite table;
    private TableResizeAdapter(ParameterTableComposite table) {
        super ();
        this.table = table;
    }

    /**
     * Fits the table to the owner's client area and splits the usable width evenly over all
     * columns.
     */
    public void controlResized(ControlEvent e) {
        final Rectangle area = ParameterTableComposite.getOwner(table).getClientArea();
        final Point table_size =
        ParameterTableComposite.getTable(table).computeSize(SWT.DEFAULT, SWT.DEFAULT);
        final ScrollBar scroll_bar = ParameterTableComposite.getTable(table).getVerticalBar();

        // Usable width is the client width minus the table's own trim.
        int position = area.width - ParameterTableComposite.getTable(table).computeTrim(0, 0, 0, 0).width;
        
        // subtract scrollbar (if it is visible) from position
        if (scroll_bar.isVisible()) {
            position -= scroll_bar.getSize().x;
        }
        
        //Scroll bar will be made visible, we need to subtract its size
        if (!scroll_bar.isVisible() && table_size.y > area.height +
                ParameterTableComposite.getTable(table).getHeaderHeight()) {
                position -= scroll_bar.getSize().x;
        }  

        final Point current_table_size = ParameterTableComposite.getTable(table).getSize();
        // Example: width 400, trim 4, no scroll bar, 3 columns gives 396/3 = 132 each. Integer
        // division drops the remainder, and the table needs at least one column.
        final int column_width = position / ParameterTableComposite.getTable(table).getColumnCount();

        // When shrinking, columns are narrowed before the table. When growing, the table is
        // enlarged before the columns. This keeps the columns from briefly exceeding the table
        // width.
        if (current_table_size.x > area.width) {
            // The table is larger than the Composite, let's set its size.
            // We need to make sure we can view all columns.
            for (final TableColumn column : ParameterTableComposite.getTable(table).getColumns()) {
                column.setWidth(column_width);
            }
            ParameterTableComposite.getTable(table).setSize(area.width, area.height);
        } else {
            //The table fits the Composite, let's set its size.
            ParameterTableComposite.getTable(table).setSize(area.width, area.height);
            
            //Then let's update the columns size.
            for (final TableColumn column : ParameterTableComposite.getTable(table).getColumns()) {
                column.setWidth(column_width);
            }
        }
    }

    /**
     * Package-visible route to the private constructor; the second argument is ignored.
     */
    TableResizeAdapter(ParameterTableComposite table, TableResizeAdapter ignored) {
        this(table);
    }

}
