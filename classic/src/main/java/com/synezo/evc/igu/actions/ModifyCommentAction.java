/*
 * Menu action that edits a comment: it wraps a ModifyCommentOperation in an OperationCommand for
 * the user interface editor's current edit domain and executes it on the application command
 * stack. The label comes from the Operations bundle and the icon from the plugin's images.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * Action that modifies a comment through a {@link ModifyCommentOperation}.
 */
public class ModifyCommentAction extends Action {

 public static final String ID = "com.synezo.evc.igu.actions.jd";

 private static final ResourceBundle bundle = ResourceBundle
 .getBundle("locale.Operations", SXDLocale.getCurrent());

 /**
  * The comment to be modified, fixed at construction and reused on every run.
  */
 Comment comment;

 /**
  * Holds the last command executed; it stays null until an operation is valid.
  */
 Command command;

 public ModifyCommentAction(Comment comment) {
  this.comment = comment;
  setText(bundle.getString("comments"));
  setImageDescriptor(EVCPlugin.getImageDescriptor("icons" + File.separator
    + "Actions images" + File.separator + "modifyComment.gif"));
 }

 @Override
 public void run() {
  ModifyCommentOperation operation = new ModifyCommentOperation(comment);
  // Invalid operations are dropped silently, so nothing reaches the command stack.
  if (operation.isValid()) {
   command = new OperationCommand(EditorManager.getEditor(
     EditorType.USER_INTERFACE).getCurrentEditDomain(), operation);
   Application.commandStack.execute(command);
  }
 }
}
