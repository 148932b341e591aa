/*
 * Opens an options dialog to edit the on-click event of one selected element and, once the dialog
 * is confirmed, executes the filled operation through the application's command stack. run goes
 * ahead only when exactly one part is selected and that part offers an operation of type 42. The
 * part's model then feeds a ModifyEventOperation, whose parameters fill OptionsPanel2.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.OptionsPanel2;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.operations.events.ModifyEventOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class EventEditAction extends Action {

	public static final String ID = "com.synezo.evc.igu.actions.ld";
	protected EditPartViewer viewer;
	Command pendingCommand;

	public EventEditAction(EditPartViewer viewer) {
		super();
		setId(ID);
		this.viewer = viewer;
	}

	public void run() {
		// Any exception ends the action and is reported, including a failed cast of the selected part or
		// of an operation.
		try {
			// The selection is copied into a new list, so later changes to the viewer's selection
			// do not change the list being checked.
			List selection = new ArrayList();
			selection.addAll(viewer.getSelectedEditParts());
			boolean isAddEventOperation = false;
			AbstractModel selectedModel = null;
			if(selection.size() == 1){
				ModelEditPart selectedPart = (ModelEditPart)selection.get(0);
				Iterator operations = selectedPart.getOperations().iterator();
				while(operations.hasNext()){
					Operation op = (Operation)operations.next();
					// The first operation of type 42 marks the part as eligible and supplies the
					// model, and the loop stops there.
					if(op.getType() == 42){
						isAddEventOperation = true;
						selectedModel = selectedPart.getAbstractModel();
						break;
					}
				}
			}
			
			if(isAddEventOperation && selectedModel != null){
			
				ModifyEventOperation operation = new ModifyEventOperation(selectedModel);
				operation.setEvent(selectedModel.getEventFirer().getEvent(EventType.ON_CLICK));
				
				List properties = operation.getParametersToShow();
				OptionsPanel2 optionsPanel = new OptionsPanel2(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),properties,selectedModel);
				int dialog=optionsPanel.open();  
				
				// The default tool is restored whether the dialog was confirmed or cancelled.
				EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool( EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool());
				// A return code of 0 from open counts as confirmation, and only then are the
				// banner images built and the command executed.
				if (dialog==0) {
					List images=optionsPanel.createBannerImage();
					FilledOperationCommand command = new FilledOperationCommand(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain(), operation,images);
					Application.commandStack.execute(command);	
				}
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
	}



}
