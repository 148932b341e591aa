/*
 * Starts a comment edit when a comment in a comments panel or a comments editor tree is
 * double-clicked. Each constructor sets exactly one owner field and leaves the other null. The
 * handler picks its tree by testing which owner is set, then runs the edit as a command on the
 * application-wide command stack.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TreeItem;

class CommentDoubleClickListener2 implements MouseListener {
  final CommentsPanel panel;

  /**
   * The comments editor whose tree this listener serves; null for a panel.
   */
  private final CommentsComposite2 composite;

  CommentDoubleClickListener2(CommentsPanel panel) {
    this.panel = panel;
    this.composite = null;
  }

  CommentDoubleClickListener2(CommentsComposite2 composite) {
    this.panel = null;
    this.composite = composite;
  }

  public void mouseDoubleClick(MouseEvent e) {
    // Only the first mouse button triggers the edit.
    if (e.button == 1) {
      TreeItem[] items = (panel != null ? CommentsPanel.getTable(this.panel) : CommentsComposite2.getTreeViewer(composite)).getTree().getSelection();
      // Empty or multi-row selections do nothing, since a single comment is needed as the edit
      // target.
      if (items.length == 1) {
        Comment c = (Comment)items[0].getData();
        ModifyCommentOperation op = new ModifyCommentOperation(c);
        OperationCommand command = new OperationCommand(op);
        Application.commandStack.execute(command);
      } 
    } 
  }

  public void mouseDown(MouseEvent e) {}

  public void mouseUp(MouseEvent e) {}
}
