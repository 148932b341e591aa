package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object
 * '<em><b>Page</b></em>'. <!-- end-user-doc --> <p>
 * </p>
 * </p>
 * 
 * @generated
 */
public class ScenarioPageImpl extends ScenarioNodeImpl implements ScenarioPage {

	protected ScenarioPageImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ActivityScenariosLiterals.SCENARIO_PAGE_CLASS;
	}

	@Override
	public void setName(String newName) {
		
		if(newName.trim().equals("")) return;
		
		if (newName!=null && validActionName(newName)){
			
			newName = validateSpacesName(newName);
			super.setName(newName);
		} else {
			return;
		}
		
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		if(project!=null){
			AbstractCanvas screen = project.findScreenByName(newName);
			if(screen!=null){
				super.setActionId(screen.getId());
			}else{
				super.setActionId("");
			}
		}
		
			if (this.incomingTransitions!=null){
				for (ScenarioTransition transition: this.incomingTransitions)
					transition.eNotify(new ENotificationImpl((InternalEObject) transition, 0, null, null, null));
			}
			if (this.outgoingTransitions!=null){
				for (ScenarioTransition transition: this.outgoingTransitions)
					transition.eNotify(new ENotificationImpl((InternalEObject) transition, 0, null, null, null));
			}
	}
	
	@Override
	public void setActionUuid(String uuid){
		super.setActionUuid( uuid);
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		if(project!=null){
			AbstractCanvas screen = project.findScreen(uuid);
			
			if(screen!=null){
				super.setActionUuid(uuid);
			}else{
				super.setActionUuid(null);
			}
				
		}
		
			if (this.incomingTransitions!=null){
				for (ScenarioTransition transition: this.incomingTransitions)
					transition.eNotify(new ENotificationImpl((InternalEObject) transition, 0, null, null, null));
			}
			if (this.outgoingTransitions!=null){
				for (ScenarioTransition transition: this.outgoingTransitions)
					transition.eNotify(new ENotificationImpl((InternalEObject) transition, 0, null, null, null));
			}
	}
	@Override 
	public void setActionId (String newActionId) {
		if (newActionId != actionId){
			super.setActionId(newActionId);
			if (name == null || name.equals("")) setName(newActionId.substring(newActionId.lastIndexOf(".") + 1, newActionId.length()));
		}
	}
	
	public  boolean availableLink (ScenarioNode targetNode){
		String name = getName();
		boolean value = false;
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		if (targetNode instanceof ScenarioPageImpl){
			if (project.getScreen(name) == null) value = true;
			else if (project.getScreen(targetNode.getName()) != null){
				List<ScreenNavigationEvent> navigationEvents= (List<ScreenNavigationEvent>) (List) project.getScreen(targetNode.getName()).getScreenNavigationEvents();
				
			
				for (ScreenNavigationEvent navEvent: navigationEvents)
					if (navEvent.getEvent()!=null && navEvent.getEvent().getModel() != null){
						IEventFirer evFirer = navEvent.getEvent().getModel();
						
						if (evFirer.getItem().getParentItemGroup() != null){
							AbstractCanvas tempCanvas = evFirer.getItem().getParentItemGroup().getCanvasObject();
							if ((navEvent.getScreen().getName().equals(targetNode.getName()) && (tempCanvas instanceof Screen && tempCanvas.getName().equals(name)) || (tempCanvas instanceof Template && tempCanvas.getName().equalsIgnoreCase(project.getScreen(name).getTemplate2().getName())))){
								value = true;
								break;
							}
						}
					}
			}
				
			
		}else if (targetNode instanceof ScenarioActionImpl)
			value = true;
		else if (targetNode instanceof ScenarioDecisionImpl)
			value = true;
		else if (targetNode instanceof ScenarioNoteImpl)
			value = true;
		
		return value;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		NotificationChain auxCrhomit = super.eInverseAdd (otherEnd, featureID, msgs);
	
		if (removed) removed = false;
		
		return auxCrhomit;
	}
	
	
	@Override
	public NotificationChain eInverseRemove (InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		NotificationChain auxCrhomit = super.eInverseRemove (otherEnd, featureID, msgs);
		
		removed = true;
		
		return auxCrhomit;
	}
} // ScenarioPageImpl
