/*
 * Handles a selection on the comments tab by turning the comment chosen in its tree into a
 * modify-comment operation and running it through the user interface editor's command stack.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ModifyCommentListener2
  implements SelectionListener
{
  ModifyCommentListener2(CommentsTab dialog)
  {
    owner = dialog;
  }

  public void widgetDefaultSelected(SelectionEvent event)
  {
  }

  public void widgetSelected(SelectionEvent event) {
    EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();

    // The selection must be a TreeSelection whose first element is a Comment.
    Comment comment = (Comment)((TreeSelection)CommentsTab.getViewer(owner).getSelection()).getFirstElement();
    // An empty selection yields a null first element, so nothing is done.
    if (comment == null) return;
    ModifyCommentOperation operation = new ModifyCommentOperation(comment);

    OperationCommand commandOnCanvas = new OperationCommand(editDomain, operation);
    // Executing through the edit domain's command stack, rather than running the operation
    // directly, puts the change on GEF's undo stack.
    editDomain.getCommandStack().execute(commandOnCanvas);
  }

  final CommentsTab owner;
}
