/*
 * After each mouse release in a RichTextCellEditor2, refreshes its copy/cut, delete and select-all
 * enablement. When the style at the caret differs from the selected run, it also asks the font
 * helper to refresh the selection.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class StyledTextMouseUpListener extends MouseAdapter {
  final RichTextCellEditor2 editor;
  
  StyledTextMouseUpListener(RichTextCellEditor2 owner) {
    editor = owner;
  }
  
  public void mouseUp(MouseEvent e) {
    RichTextCellEditor2.refreshCopyCut(editor);
    RichTextCellEditor2.refreshDelete(editor);
    RichTextCellEditor2.refreshSelectAll(editor);
    StyleRange caretStyle = RichTextCellEditor2.getCurrentRunOf(editor);
    // A missing selected run or caret style also triggers the refresh.
    if (RichTextCellEditor2.getSelectedRun(editor)==null || caretStyle==null || !RichTextCellEditor2.getSelectedRun(editor).similarTo(caretStyle)) {
      RichTextCellEditor2.getFontHelper(editor).refreshSelection();
    }
  }
}
