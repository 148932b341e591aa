/*
 * Maps key presses in the requirements tree to tree and model actions. keyPressed tests the key
 * code once against the keypad and delete keys, then separately against the space bar; keyReleased
 * repeats only the space test. While GefResources.editorSuppressed is set, both the press and the
 * release of space get doit false, cancelling their default handling in the tree.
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

/**
 * Keys of the requirements composite's tree: keypad + and - expand and collapse every row, Delete
 * and Backspace delete the selected requirements on the user interface editor's command stack.
 */
class RequirementsKeyListener implements KeyListener {
    final RequirementsComposite owner;

    RequirementsKeyListener(RequirementsComposite owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.KEYPAD_ADD) {
            RequirementsComposite.getTreeViewer(owner).expandAll();
        } else if (e.keyCode == SWT.KEYPAD_SUBTRACT) {
            RequirementsComposite.getTreeViewer(owner).collapseAll();
        } else if ((e.keyCode == SWT.DEL) || (e.keyCode == SWT.BS)) {
            // Deletion goes through the user interface editor's current edit domain, so that
            // domain's command stack, not Application.commandStack, receives the command. The edit
            // domain is passed to the OperationCommand as well.
            EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();
            // The whole selection is passed as one list, and the cast expects the viewer to return
            // a StructuredSelection.
            DeleteRequirementOperation op = new DeleteRequirementOperation(((StructuredSelection) RequirementsComposite.getTreeViewer(owner).getSelection()).toList());
            OperationCommand opCom = new OperationCommand(editDomain, op);
            editDomain.getCommandStack().execute(opCom);
        }
        // This test is separate from the chain above, so it is checked whichever branch ran; the
        // space key matches none of those branches.
        if (e.keyCode == ' ') {
            if (GefResources.editorSuppressed) {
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
