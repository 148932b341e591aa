package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextCell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TabTraverseListener implements TraverseListener {
  final RichTextCellEditor2 editor;
  
  TabTraverseListener(RichTextCellEditor2 owner) {
    editor = owner;
  }
  
  
  /**
   * Escape and Return never traverse out. Tab leaves only from a text cell; other traversals keep
   * their default.
   */
  public void keyTraversed(TraverseEvent e) {
    if (e.detail==SWT.TRAVERSE_ESCAPE || e.detail==SWT.TRAVERSE_RETURN) {
      e.doit = false; // ESCAPE or RETURN was pressed
    } else if (e.detail==SWT.TRAVERSE_TAB_NEXT) {
      // in a text cell the tab key leaves the editor and notifies the tab press
      if (((RichText)RichTextCellEditor2.getFontHelper(editor).getEditPart().getModel()) instanceof TextCell) {
        // Focus leaves before the tab event fires, so listeners see an editor that has already let
        // go.
        RichTextCellEditor2.invokeFocusLost(editor);
        RichTextCellEditor2.getFontHelper(editor).notifyTabPressed();
        e.doit = true;
      } else {
        e.doit = false;
      }
    }
  }
  
}
