/*
 * Handles the "new variable" entry: it runs a variable-creation operation on the active editor's
 * project through the application command stack, then adds the first created model to the combo,
 * shows its name, stores it and fires an SWT.Selection event carrying that name.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.operations.variables.NewVariableOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

class NewVariableSelectAdapter extends SelectionAdapter {

	final VariableTargetComposite combo;

	NewVariableSelectAdapter(VariableTargetComposite combo) {
		this.combo = combo;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The active editor is cast to IEVCEditor, so this expects such an editor to be active in
		// the active workbench window.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		        .getActiveWorkbenchWindow();
		IEditorPart editorPart = window.getActivePage().getActiveEditor();

		NewVariableOperation createVariableOperation = new NewVariableOperation(
		        ((IEVCEditor) editorPart).getEVCProjectModel());
		CreationOperationCommand createCommand = new CreationOperationCommand(
		        createVariableOperation);
		// The command executes the operation, which fills its list of created models read just
		// below.
		Application.commandStack.execute(createCommand);
		// Only the first created model is used; a null entry skips the combo update and the event.
		AbstractModel newVariable = createVariableOperation.getModelsCreated().get(0);
		if (newVariable != null) {
			// The item is added before the title and selection are set, and the event fires last,
			// so listeners see the combo already updated.
			VariableTargetComposite.addVariableItemOf(combo, (Variable) newVariable);
			combo.titleLabel.setText(((Variable) newVariable).getName());
			VariableTargetComposite.setVariableOf(combo, (Variable) newVariable);

			Event eventObj = new Event();
			// Unlike other entries, the event data is the variable's name rather than the variable
			// object.
			eventObj.data = ((Variable) newVariable).getName();
			combo.notifyListeners(SWT.Selection, eventObj);
		}
	}

}
