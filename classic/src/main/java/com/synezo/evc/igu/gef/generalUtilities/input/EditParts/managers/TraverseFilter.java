/*
 * Blocks Return and Escape traversal on the control by clearing the event's doit flag. Those keys
 * then reach the control as normal key events, while other traversals go ahead.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseFilter implements TraverseListener {
    final RichTextCellEditor editor;

    TraverseFilter(RichTextCellEditor editor) {
        this.editor = editor;
    }

    public void keyTraversed(TraverseEvent e) {
        if(e.detail==SWT.TRAVERSE_RETURN||e.detail==SWT.TRAVERSE_ESCAPE)
            e.doit = false;
    }
}
