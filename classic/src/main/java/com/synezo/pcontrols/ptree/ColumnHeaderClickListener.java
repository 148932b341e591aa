/*
 * Turns a mouse press on a header control into a Selection event on its tree column, so listeners
 * registered on the column react to header clicks.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeColumn;

class ColumnHeaderClickListener implements MouseListener {
    final PTree owner;
    private final TreeColumn column;

    ColumnHeaderClickListener(PTree owner, TreeColumn column) {
        super();
        this.owner = owner;
        this.column = column;
    }

    @Override
    public void mouseUp(MouseEvent event) {
    }

    @Override
    public void mouseDown(MouseEvent event) {
        // This is a fresh event whose widget is the column, and its other fields keep their
        // defaults.
        Event e = new Event();
        e.widget = column;
        column.notifyListeners(SWT.Selection, e);
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
    }

}
