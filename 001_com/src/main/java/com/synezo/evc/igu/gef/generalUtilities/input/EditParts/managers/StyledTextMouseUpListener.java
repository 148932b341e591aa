package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class StyledTextMouseUpListener extends MouseAdapter {
  final RichTextCellEditor editor;
  
  StyledTextMouseUpListener(RichTextCellEditor owner) {
    editor = owner;
  }
  
  /**
   * After a click, refreshes the copy, cut, delete and select-all states; the host refreshes
   * selection when either style is null or they differ.
   */
  public void mouseUp(MouseEvent e) {
    RichTextCellEditor.updateCopyCutEnabledOf(editor);
    RichTextCellEditor.updateDeleteEnabledOf(editor);
    RichTextCellEditor.updateSelectAllEnabledOf(editor);
    StyleRange caretStyle = RichTextCellEditor.getCaretStyleRangeOf(editor);
    if (RichTextCellEditor.getCurrentStyleOf(editor)==null || caretStyle==null || !RichTextCellEditor.getCurrentStyleOf(editor).similarTo(caretStyle)) {
      RichTextCellEditor.getHostOf(editor).refreshSelection();
    }
  }
}
