package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;

/**
 * <!-- begin-user-doc --> An implementation of the model object
 * '<em><b>Decision</b></em>'. <!-- end-user-doc --> <p>
 * </p>
 * <ul>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class ScenarioDecisionImpl extends ScenarioNodeImpl implements ScenarioDecision2{

	private static int id = 0;

	protected ScenarioDecisionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ActivityScenariosLiterals.SCENARIO_DECISION_CLASS;
	}

	@Override
	public ScenarioTransition getIncomingTransition() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setName(String name) {
		if (name!=null && validActionName(name)){
			super.setName(validateSpacesName(name));
		}
	}
	
	@Override 
	public void setActionId (String newActionId) {
		if (newActionId != actionId){
			super.setActionId(newActionId);
			if (name == null || name.equals("")) setName(newActionId.substring(newActionId.lastIndexOf(".") + 1, newActionId.length()));
		}
	}
	
	
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (removed) removed = false;
		
		return super.eInverseAdd (otherEnd, featureID, msgs);
	}
	
	
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		NotificationChain notChain= super.eInverseRemove (otherEnd, featureID, msgs);
		
		removed = true;
		
		return notChain;
	}
	
	

} // ScenarioDecisionImpl
