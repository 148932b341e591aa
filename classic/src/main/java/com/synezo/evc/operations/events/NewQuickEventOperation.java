/*
 * Adds or retargets a click navigation on the selected element so that it opens a chosen screen in
 * a window, and records property-change notices for undo and redo. The constructor swaps a tabbed
 * box for its active tab, getParametersToShow offers one screen parameter whose choices are the
 * current project's screens, and doOperation applies the change. When the element already has a
 * navigation action, that action is swapped in place; otherwise a new case holding the action is
 * appended to the click event. doOperation must run before undo or redo, because it sets project,
 * newAction and either replacedNavigationEvent or newCase, which they read.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NewQuickEventOperation  extends Operation{
	
	 protected ResourceBundle paramsBundle;
	 protected ResourceBundle operationsBundle;
	 /**
	  * Holds the active tab rather than the box when a tabbed box was passed, and every later
	  * method reads and fires on this value.
	  */
	 private AbstractModel selectionModel;
	 private EVCProjectModel project;
	 private List<Event> pendingEvents = new ArrayList<Event>();
	 /**
	  * The ScreenNavigationEvent built by doOperation; undo removes it and redo restores it.
	  */
	 private EventAction newAction;
	 private EventCase newCase;
	 /**
	  * Non-null only when doOperation found an existing navigation action; undo and redo branch on
	  * it to choose between swapping back and removing the appended action.
	  */
	 private NavigationEvent replacedNavigationEvent;
	 
	 
	 public NewQuickEventOperation(AbstractModel selectionModelParam) {
		 super(selectionModelParam);
		 selectionModel = selectionModelParam;
		 if(selectionModelParam instanceof TabbedBox)
			 selectionModel = (AbstractModel)((TabbedBox) selectionModelParam).getActiveTab();
		 paramsBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		 operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	 }
	 
	 	 
	@Override
	public String getName() {
		return "quickEvents";
	}

	@Override
	public int getType() {
		return 42;
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newQuickEventDescription");
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		// The value starts as an empty string, but doOperation casts it to Screen, so the caller
		// must put a chosen Screen in before running.
		createParameter(params, paramsBundle.getString("screen"), String.class, "", true, false);
		return params;
	}
	
	private void createParameter(List<OperationParameter> params, String label, Class<?> classType, Object value, boolean visible, boolean optional){
		OperationParameter param = new OperationParameter();
		param.setName(label);
		param.setType(classType);
		param.setValue(value);
		param.setVisible(visible);
		param.setOptional(optional);
		// The choices are the current project's screens, read at the moment the parameter is
		// built.
		param.setPossibleValues(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens());
		params.add(param);
	}

	@Override
	public int doOperation(List<OperationParameter> params) {
		OperationParameter param = params.get(0);
		// Casts the selection to GraphicalLook; the project found here is kept for the later
		// recalculateAccessibleScreens calls.
		project = Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel);
		Screen screen = (Screen) param.getValue();
		
		// An element that cannot fire events gets no event change, but the _name record below is
		// still added.
		if(selectionModel.isEventFirer()){
			replacedNavigationEvent = findNavigationEvent();
			if(replacedNavigationEvent != null){
				replaceNavigationEvent(replacedNavigationEvent, screen);
				// This branch notifies listeners directly with the old and the new action instead
				// of adding a redo record for the swap.
				selectionModel.firePropertyChange("modifyAction", replacedNavigationEvent, newAction);
			}else{
				// The click event is used without a check, so the element must already have one.
				Event evnt = selectionModel.getEventFirer().getEvent(EventType.ON_CLICK);
				newAction = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);
				newCase = new EventCase();
				((EventCaseBlock) newCase.getBlocks().get(0)).addEventElement(newAction);
				evnt.addCase(newCase);
				// Runs after addCase so the count includes the new case: with two existing cases
				// the size is 3, and "3" is appended to the case's current description.
				newCase.setDescription(newCase.getDescription()+evnt.getCases().size());
				addRedoProperty(new PropertyChangeRecord(selectionModel, "newCase", null, newCase));
			}
			// Navigation targets have changed, so the project recomputes which screens can be
			// reached.
			project.recalculateAccessibleScreens();
		}
				
		addRedoProperty(new PropertyChangeRecord(selectionModel, "_name"));
		return 0;
	}
	
	/**
	 * Returns the first NavigationEvent among the element's event actions in iteration order, or
	 * null if there is none; any later navigation actions are left alone.
	 */
	private NavigationEvent findNavigationEvent(){
		Iterator<EventAction> it = selectionModel.getEventFirer().getEventActions().iterator();
		EventAction act;
		while(it.hasNext()){
			act = it.next();
			if(act instanceof NavigationEvent)
				return (NavigationEvent) act;
		}
		return null;
	}
	
	/**
	 * The new action joins the old one's case block before the old one is removed, and the removed
	 * object stays referenced so undo can restore it.
	 */
	private void replaceNavigationEvent(NavigationEvent replacedEvent, Screen screen){
		newAction = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);
		replacedEvent.getParentCaseBlock().addEventElement(newAction);
		replacedEvent.remove();
	}

	@Override
	public int undo() {
		// Fires focus_event_tab with null values on the selection's project before anything
		// changes.
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		if(selectionModel.isEventFirer()){
			if(replacedNavigationEvent != null){
				newAction.remove();
				replacedNavigationEvent.restore();
				addUndoProperty(new PropertyChangeRecord(selectionModel, "modifyAction", newAction, replacedNavigationEvent));
			} else{
				// Reads the case's parent event before the action is removed and reports it with
				// newCase under removeCase; only the action is removed here, not the case object.
				Event evnt = newCase.getParentEvent();
				newAction.remove();
				addUndoProperty(new PropertyChangeRecord(selectionModel, "removeCase", newCase, evnt));
			}
			project.recalculateAccessibleScreens();
		}
				
		pendingEvents.clear();
		addUndoProperty(new PropertyChangeRecord(selectionModel, "_name"));
		return 0;
	}

	@Override
	public int redo() {
		// Reapplies the recorded change with the same action instances and adds no redo records.
		Utils.getProjectFromGraphicalLook((GraphicalLook) selectionModel).firePropertyChange("focus_event_tab", null, null);
		if(selectionModel.isEventFirer()){
			if(replacedNavigationEvent != null){
				replacedNavigationEvent.remove();
				newAction.restore();
			}else{
				newAction.restore();
			}
			project.recalculateAccessibleScreens();
		}
		
		return 0;
	}
	
	/**
	 * canRedo, isSilent, hasMetrics and isMerged all return a fixed true for this operation.
	 */
	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public boolean isSilent() {
		return true;
	}
	

	@Override
	public TipType getTip() {
		return TipType.TIP_DRAGNDROP;
	}

	@Override
	public boolean hasMetrics() {
		return true;
	}
	
	@Override
	public boolean isMerged(){
		return true;
	}

	/**
	 * Both selection lists hold only the resolved element, so undo reselects the same element as
	 * the operation.
	 */
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> modelList = new ArrayList<AbstractModel>();
		modelList.add(selectionModel);
		return modelList;
	}
	
	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> modelList = new ArrayList<AbstractModel>();
		modelList.add(selectionModel);
		return modelList;
	}
}
