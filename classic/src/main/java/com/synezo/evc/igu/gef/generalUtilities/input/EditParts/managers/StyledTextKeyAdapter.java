/*
 * Runs after each key press in a rich text cell editor. It gives modified keys to the editor's
 * state holder first, then updates the copy/cut, delete and select-all state and the font
 * selection. A key the state holder handles skips all of that.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class StyledTextKeyAdapter extends KeyAdapter {
  final RichTextCellEditor2 owner;
  
  StyledTextKeyAdapter(RichTextCellEditor2 owner) {
    this.owner = owner;
  }

  public void keyPressed(KeyEvent e) {
    // A modified key that the state holder consumes ends handling before the editor hears of it.
    if ((e.stateMask != 0) && (RichTextCellEditor2.getStateHolder(this.owner) != null) && 
      (RichTextCellEditor2.getStateHolder(this.owner).keyPressed(e)))
      return;
    this.owner.keyReleaseOccured(e);
    // If the control is null or disposed after keyReleaseOccured, the refresh calls below are
    // skipped.
    if ((this.owner.getControl() == null) || (this.owner.getControl().isDisposed()))
      return;
    RichTextCellEditor2.refreshCopyCut(this.owner);
    RichTextCellEditor2.refreshDelete(this.owner);
    RichTextCellEditor2.refreshSelectAll(this.owner);

    StyleRange ttStyle = RichTextCellEditor2.getCurrentRunOf(this.owner);
    // Refresh the selection when the style under the caret changed
    if ((RichTextCellEditor2.getSelectedRun(this.owner) == null) || (ttStyle == null)
        || (!RichTextCellEditor2.getSelectedRun(this.owner).similarTo(ttStyle)))
      RichTextCellEditor2.getFontHelper(this.owner).refreshSelection();
  }
}
