/*
 * On selection, adds a new variable to the project of the workbench's active editor by wrapping a
 * NewVariableOperation in an OperationCommand and executing it on that editor's command stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.operations.variables.NewVariableOperation;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

class NewVariableListener extends SelectionAdapter {
    final VariablesPalette owner;

    NewVariableListener(VariablesPalette owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        // The owner palette is not used here, and both the edit domain and the project model come
        // from the active editor, which must implement IEVCEditor or the cast throws
        // ClassCastException.
        EditDomain editDomain = ((IEVCEditor)(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor())).getCurrentEditDomain();

        NewVariableOperation operation = new NewVariableOperation(((IEVCEditor)(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor())).getEVCProjectModel());

        OperationCommand command = new OperationCommand(editDomain, operation);
        // Executing through the GEF command stack, rather than running the operation directly,
        // lets the stack record the command for undo.
        editDomain.getCommandStack().execute(command);
    }
}
