/*
 * Controls keyboard traversal out of the rich text editor. Escape and Return are blocked so they
 * stay inside the edit box, while Tab next leaves only when the edited model is a TextCell. Other
 * traversal kinds keep whatever doit SWT already set.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextCell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class RichTextTraverseListener implements TraverseListener {

    final RichTextCellEditor2 editor;

    RichTextTraverseListener(RichTextCellEditor2 editor) {
        this.editor = editor;
    }

    public void keyTraversed(TraverseEvent e) {
        if ((e.detail == SWT.TRAVERSE_ESCAPE)
            || (e.detail == SWT.TRAVERSE_RETURN)) {
            // We do not want to traverse thru the editing box.

            e.doit = false;

        } else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {

            // The cast assumes the edit part's model is a RichText; any other type throws
            // ClassCastException.
            RichText model = (RichText) RichTextCellEditor2.getFontHelper(this.editor).getEditPart().getModel();
            if (model instanceof TextCell) {
                // Focus-lost handling runs before the font helper is told about the tab.
                RichTextCellEditor2.invokeFocusLost(this.editor);
                RichTextCellEditor2.getFontHelper(this.editor).notifyTabPressed();
                e.doit = true;
            } else {
                e.doit = false;
            }
        }

    }
}
