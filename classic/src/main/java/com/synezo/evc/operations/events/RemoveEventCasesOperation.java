/*
 * Removes one or more cases from an event, with undo and redo, and reports single or bulk removal
 * through property-change records. doOperation gathers the cases from parameters named eventCase,
 * takes the event from the first of them and calls redo. redo removes the cases and, when the
 * event still has cases, saves the first remaining case's settings and forces it to serial with no
 * delay. undo restores the cases in reverse order and writes those settings back.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class RemoveEventCasesOperation extends Operation{

	 /**
    * Holds the selection model.
    */
   AbstractModel selectionModel;
   /**
    * The event of the first case to remove; it stays null when no eventCase parameter is given.
    */
   private Event parentEvent;
    
   /**
    * Holds the cases to remove.
    */
   private List<EventCase> casesToRemove = new ArrayList<EventCase>();
   private EVCProjectModel project;
   /**
    * The case that was first in the event after the last redo; the next two fields hold the
    * settings it had before redo changed them.
    */
   private EventCase firstCase;
   private EventExecutionType previousExecutionType;
   private long previousDelay;
   
	public RemoveEventCasesOperation(AbstractModel selectionModelParam) {
		super(selectionModelParam);
		selectionModel = selectionModelParam;
		if(selectionModelParam instanceof TabbedBox)
			selectionModel = (AbstractModel)((TabbedBox) selectionModelParam).getActiveTab();
		project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
	}

	@Override
	public String getName() {
		return "removeEventCase";
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		// Declared as EventCase, but doOperation reads the value as a List of cases.
		createParameter(params, "eventCase", EventCase.class, null, true, false);
		return params;
	}
	
	/**
	 * Creates an operation parameter.
	 * @param params List of operation parameters.
	 * @param label Name of the parameter.
	 * @param classType Type of the parameter.
	 * @param value Value of the parameter.
	 * @param visible Visible property of the parameter.
	 * @param selectable Optional property of the parameter.
	 */
	private void createParameter(List<OperationParameter> params, 
	        String label, Class<?> classType,Object value, boolean visible, boolean selectable){
	    
	    OperationParameter param = new OperationParameter();
	    param.setName(label);
	    param.setType(classType);
	    param.setValue(value);
	    param.setVisible(visible);
	    param.setOptional(selectable);
	    params.add(param);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int doOperation(List<OperationParameter> params) {
		for(OperationParameter param : params){
			if(param.getName().equals("eventCase")){
				casesToRemove.addAll((List) param.getValue());
				// Checked after each eventCase parameter: an empty total returns -1 without
				// calling redo, so nothing is removed or recorded.
				if(casesToRemove.size() == 0)
					return -1;
				// The event comes from the first case of this parameter's list, and each later
				// eventCase parameter replaces it.
				parentEvent = ((List<EventCase>)param.getValue()).get(0).getParentEvent();
			}
		}
		return redo();
	}

	@Override
	public int undo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		// Restores in the reverse of redo's removal order.
		for(int i = casesToRemove.size()-1; i >= 0; i--)
			casesToRemove.get(i).restore();
		if(firstCase != null){
			firstCase.setExecutionType(previousExecutionType);
			firstCase.setDelayAction(previousDelay);
		}
		project.recalculateAccessibleScreens();
        addUndoProperty(new PropertyChangeRecord(selectionModel, "_name"));
        addUndoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
        // Two or more cases give one restoreAllCases record for the event and one case gives
        // newCase; an empty list adds only the _name and _layout records.
        if(casesToRemove.size() > 1)
        	addUndoProperty(new PropertyChangeRecord(selectionModel, "restoreAllCases", null, parentEvent));
        else if(casesToRemove.size() == 1)
        	addUndoProperty(new PropertyChangeRecord(selectionModel, "newCase", null, casesToRemove.get(0)));
		return 0;
	}

	@Override
	public int redo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		for(EventCase ec : casesToRemove)
			ec.remove();
		// The null check covers a run with no eventCase parameter. Example: removing the first of
		// three cases leaves two, so the former second case becomes first and is set to SERIAL
		// with delay 0.
		if(parentEvent != null && !parentEvent.getCases().isEmpty()){
			firstCase = parentEvent.getCases().get(0);
			previousExecutionType = firstCase.getExecutionType();
			previousDelay = firstCase.getDelayAction();
			firstCase.setExecutionType(EventExecutionType.SERIAL);
			firstCase.setDelayAction(0L);
		}
		project.recalculateAccessibleScreens();
		addRedoProperty(new PropertyChangeRecord(selectionModel, "_name"));
		addRedoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
		if(casesToRemove.size() > 1)
			addRedoProperty(new PropertyChangeRecord(selectionModel, "removeAllCases", null, parentEvent));
		else if(casesToRemove.size() == 1)
			addRedoProperty(new PropertyChangeRecord(selectionModel, "removeCase", casesToRemove.get(0), parentEvent));
		return 0;
	}
	
	@Override
	public boolean canRedo() {
		return true;
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> modelList = new ArrayList<AbstractModel>();
		modelList.add(selectionModel);
		return modelList;
	}
	
	@Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getSelectionModels();
    }
	
}
