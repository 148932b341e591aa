/*
 * Handles keys for the requirements panel's table. Keypad plus and minus expand or collapse every
 * row, and Delete or Backspace removes the selected rows through a DeleteRequirementOperation on
 * the user interface editor's command stack. The space key is cancelled on both press and release
 * while GefResources.editorSuppressed is set.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class RequirementsKeyListener2 implements KeyListener {
    final RequirementsPanel owner;

    RequirementsKeyListener2(RequirementsPanel owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.KEYPAD_ADD) {
            RequirementsPanel.getTable(owner).expandAll();
        } else if (e.keyCode == SWT.KEYPAD_SUBTRACT) {
            RequirementsPanel.getTable(owner).collapseAll();
        } else if ((e.keyCode == SWT.DEL) || (e.keyCode == SWT.BS)) {
        	EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();

			// The cast assumes the table's selection is a StructuredSelection; its list holds
			// every selected element, so several rows are removed in one command.
			DeleteRequirementOperation op = new DeleteRequirementOperation(((StructuredSelection) RequirementsPanel.getTable(owner).getSelection()).toList()); 
            OperationCommand opCom = new OperationCommand(editDomain, op);
            editDomain.getCommandStack().execute(opCom);
        }

        if (e.keyCode == ' ') {
            if (GefResources.editorSuppressed) {
                // Setting doit to false stops SWT from carrying out the space key's default action
                // in the widget.
                e.doit = false;
            }
        }
    }

    public void keyReleased(KeyEvent e) {
        if (e.keyCode == ' ') {
            if (GefResources.editorSuppressed) {
                e.doit = false;
            }
        }
    }
}
