/*
 * Button selection listener that creates a new variable: it wraps a NewVariableOperation on the
 * active editor's project model in an OperationCommand and executes that command on the active
 * edit domain's command stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.operations.variables.NewVariableOperation;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

    class NewVariableSelectionAdapter extends SelectionAdapter {
        final GlobalVariableToolbar globalVariableToolbar;

        NewVariableSelectionAdapter(final GlobalVariableToolbar globalVariableToolbar) {
            super();
            this.globalVariableToolbar = globalVariableToolbar;
        }

        /**
         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(final SelectionEvent e) {
            // Both lookups cast the active workbench editor to IEVCEditor, so any other kind of
            // editor, or no active page or editor, makes this handler fail.
            EditDomain dom = ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getCurrentEditDomain();
            NewVariableOperation operation = new NewVariableOperation(((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getEVCProjectModel());
            OperationCommand command = new OperationCommand(dom, operation);
            dom.getCommandStack().execute(command);
        }
    }
