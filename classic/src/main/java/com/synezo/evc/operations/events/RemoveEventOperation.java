/*
 * Removes all cases of one event, or of every event on the selected element, and lets undo put
 * them back. doOperation does the removal itself and keeps each removed case, and undo restores
 * them in reverse order. The records it adds say whether the element kept any event cases, and
 * undo mirrors that choice through removedAllEvents.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class RemoveEventOperation extends Operation{

	 /**
	    * Holds the selection model.
	    */
	   AbstractModel selectionModel;
	    
	   private EVCProjectModel project;
	   private List<EventCase> casesToRemove = new ArrayList<EventCase>();
	   /**
	    * Set by doOperation when the element has no event cases left; undo then reports
	    * restoreAllEvents instead of restoreAllCases.
	    */
	   private boolean removedAllEvents = false;
	   
	public RemoveEventOperation(AbstractModel selectionModelParam) {
		super(selectionModelParam);
		selectionModel = selectionModelParam;
		if(selectionModelParam instanceof TabbedBox)
			selectionModel = (AbstractModel)((TabbedBox) selectionModelParam).getActiveTab();
		project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
	}

	@Override
	public String getName() {
		return "removeEvent";
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		createParameter(params, "event", Event.class, null, true, false);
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
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		List<EventCase> eventCases = new ArrayList<EventCase>();
		// A missing or non-list value means every event of the element; a list means only its
		// first event, and any further events in the list are ignored.
		if(params.get(0).getValue() == null || !(params.get(0).getValue() instanceof List)){
			for(Event ev : (List<Event>) (List) selectionModel.getEventFirer().getEvents())
				eventCases.addAll(ev.getCases());
		}else
			eventCases.addAll(((List<Event>)params.get(0).getValue()).get(0).getCases());
		// Each case is stored before it is removed, and undo restores from this list.
		for(EventCase ec : eventCases){
			casesToRemove.add(ec);
			ec.remove();
		}
		project.recalculateAccessibleScreens();
		addRedoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
		// If no case was collected, no event record is added. After removal, the
		// case's event is read through getRestoreParentEvent.
		if(casesToRemove.isEmpty())
			return 0;
		// Example: with click and hover events where only the click event is passed and the hover
		// event has cases, cases remain, so removeAllCases is reported; with no list passed every
		// case goes and removeAllEvents is reported.
		if(selectionModel.getEventFirer().hasEventCases())
			addRedoProperty(new PropertyChangeRecord(selectionModel, "removeAllCases", null, casesToRemove.get(0).getRestoreParentEvent()));
		else{
			removedAllEvents = true;
			addRedoProperty(new PropertyChangeRecord(selectionModel, "removeAllEvents", null, casesToRemove.get(0).getRestoreParentEvent()));
		}
		return 0;
	}

	@Override
	public int undo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		// Restores in the reverse of the removal order.
		for(int i = casesToRemove.size()-1; i >= 0; i--)
			casesToRemove.get(i).restore();
		
		project.recalculateAccessibleScreens();
        addUndoProperty(new PropertyChangeRecord(selectionModel, "_layout"));
        if(casesToRemove.isEmpty())
        	return 0;
        // The cases are restored at this point, so their event is read through getParentEvent
        // rather than getRestoreParentEvent.
        if(!removedAllEvents)
        	addUndoProperty(new PropertyChangeRecord(selectionModel, "restoreAllCases", null, casesToRemove.get(0).getParentEvent()));
        else
        	addUndoProperty(new PropertyChangeRecord(selectionModel, "restoreAllEvents", null, casesToRemove.get(0).getParentEvent()));
		return 0;
	}

	/**
	 * Both selection lists hold only the resolved element.
	 */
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
