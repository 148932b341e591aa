/*
 * Resizes one table column to follow its table's width, leaving a fixed margin; only resize events
 * do anything, and moves are ignored.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeListener implements ControlListener {
    final TeamworkPrototypesComposite panel;
    private final TableColumn column;

    ColumnResizeListener(TeamworkPrototypesComposite panel, TableColumn column) {
        this.panel = panel;
        this.column = column;
    }

    /**
     * Sets the column to the table's current width minus 55 pixels; for a 400-pixel-wide table the
     * column becomes 345. A table narrower than 55 pixels yields a negative width.
     */
    @Override
    public void controlResized( ControlEvent e ) {
        int lessWidth = 40 + 15;
        int totalWidth = panel.getTable().getSize().x - lessWidth;
        column.setWidth(totalWidth);
    }

    @Override
    public void controlMoved( ControlEvent e ) {
    }
}
