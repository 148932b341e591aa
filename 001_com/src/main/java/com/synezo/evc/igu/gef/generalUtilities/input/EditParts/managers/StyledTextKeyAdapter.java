package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class StyledTextKeyAdapter extends KeyAdapter {
  final RichTextCellEditor owner;
  
  StyledTextKeyAdapter(RichTextCellEditor owner) {
    this.owner = owner;
  }

  public void keyPressed(KeyEvent e) {
    // A modifier key consumed by the helper skips everything below.
    if ((e.stateMask != 0) && (RichTextCellEditor.getHelper(this.owner) != null) && 
      (RichTextCellEditor.getHelper(this.owner).keyPressed(e)))
      return;
    this.owner.keyReleaseOccured(e);
    // The owner's key handling may leave no usable control, so the menu updates stop here.
    if ((this.owner.getControl() == null) || (this.owner.getControl().isDisposed()))
      return;
    RichTextCellEditor.updateCopyCutEnabledOf(this.owner);
    RichTextCellEditor.updateDeleteEnabledOf(this.owner);
    RichTextCellEditor.updateSelectAllEnabledOf(this.owner);

    // A null current style or a null caret style counts as a change.
    StyleRange ttStyle = RichTextCellEditor.getCaretStyleRangeOf(this.owner);
    // Refresh the selection when the style under the caret changed
    if ((RichTextCellEditor.getCurrentStyleOf(this.owner) == null) || (ttStyle == null)
        || (!RichTextCellEditor.getCurrentStyleOf(this.owner).similarTo(ttStyle)))
      RichTextCellEditor.getHostOf(this.owner).refreshSelection();
  }
}
