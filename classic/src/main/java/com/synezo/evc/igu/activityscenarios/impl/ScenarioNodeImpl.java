package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import java.util.Collection;
import java.util.SortedMap;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object
 * '<em><b>Scenario Node</b></em>'. <!-- end-user-doc --> <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getName
 * <em>Name</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getActivityScenario
 * <em>Activity Scenario</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getOutgoingTransitions
 * <em>Outgoing Transitions</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getIncomingTransitions
 * <em>Incoming Transitions</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getActionId
 * <em>Action Id</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl#getActionUuid
 * <em>Action Uuid</em>}</li>
 * </ul>
 * </p>
 * 
 * 
 * @generated
 */
public abstract class ScenarioNodeImpl extends EObjectImpl implements
		ScenarioNode {
	public boolean removed = false;
	protected String oldActionID ;
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	protected static final String ACTIONID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The cached value of the '{@link #getOutgoingTransitions()
	 * <em>Outgoing Transitions</em>}' reference list. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getOutgoingTransitions()
	 * @generated
	 * @ordered
	 */
	protected EList<ScenarioTransition> outgoingTransitions;

	/**
	 * The cached value of the '{@link #getIncomingTransitions()
	 * <em>Incoming Transitions</em>}' reference list. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getIncomingTransitions()
	 * @generated
	 * @ordered
	 */
	protected EList<ScenarioTransition> incomingTransitions;

	/**
	 * The default value of the '{@link #getActionId() <em>Action Id</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getActionId()
	 * @generated
	 * @ordered
	 */
	protected static final String ACTION_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActionId() <em>Action Id</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getActionId()
	 * @generated
	 * @ordered
	 */
	protected String actionId = ACTION_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getActionUuid() <em>Action Uuid</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getActionUuid()
	 * @generated
	 * @ordered
	 */
	protected String uuid = null;

	protected ScenarioNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ActivityScenariosLiterals.SCENARIO_NODE_CLASS;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
			String oldName = name;
			name = newName;
			
			if (eNotificationRequired())
				eNotify(new ENotificationImpl(this, Notification.SET,
						0, oldName,
						name));
	}
	protected boolean validActionName(String newName){
		if (newName.length()>75)
			return false;
		
		return true;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String newActionId) {
		String oldActionId = actionId;
		actionId = newActionId;

		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4,
					oldActionId, actionId));
	}

	public String getActionUuid() {
		return uuid;
	}

	public void setActionUuid(String newActionUuid) {
		String oldActionUuid = uuid;
		uuid = newActionUuid;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5,
					oldActionUuid, uuid));
	}

	public ActivityScenario getActivityScenario() {
		if (eContainerFeatureID != 1)
			return null;
		return (ActivityScenario) eContainer();
	}

	public
	NotificationChain basicSetActivityScenario(
			ActivityScenario newActivityScenario, NotificationChain msgs) {
		msgs = eBasicSetContainer(
				(InternalEObject) newActivityScenario,
				1, msgs);
		return msgs;
	}

	public void setActivityScenario(ActivityScenario newActivityScenario) {
		if (newActivityScenario != eInternalContainer()
				|| (eContainerFeatureID != 1 && newActivityScenario != null)) {
			if (EcoreUtil.isAncestor(this, newActivityScenario))
				throw new IllegalArgumentException(
						"Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newActivityScenario != null)
				msgs = ((InternalEObject) newActivityScenario).eInverseAdd(
						this,
						0,
						ActivityScenario.class, msgs);
			msgs = basicSetActivityScenario(newActivityScenario, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1,
					newActivityScenario, newActivityScenario));

	}

	public EList<ScenarioTransition> getOutgoingTransitions() {
		if (outgoingTransitions == null) {
			outgoingTransitions = new EObjectWithInverseResolvingEList<ScenarioTransition>(
					ScenarioTransition.class, this,
					2,
					4);
		}
		return outgoingTransitions;
	}

	public EList<ScenarioTransition> getIncomingTransitions() {
		if (incomingTransitions == null) {
			incomingTransitions = new EObjectWithInverseResolvingEList<ScenarioTransition>(
					ScenarioTransition.class, this,
					3,
					5);
		}
		return incomingTransitions;
	}

	@Override
	public
	NotificationChain eInverseAdd(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetActivityScenario((ActivityScenario) otherEnd, msgs);
		case 2:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getOutgoingTransitions())
					.basicAdd(otherEnd, msgs);
		case 3:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getIncomingTransitions())
					.basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public
	NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 1:
			return basicSetActivityScenario(null, msgs);
		case 2:
			return ((InternalEList<?>) getOutgoingTransitions()).basicRemove(
					otherEnd, msgs);
		case 3:
			return ((InternalEList<?>) getIncomingTransitions()).basicRemove(
					otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public
	NotificationChain eBasicRemoveFromContainerFeature(
			NotificationChain msgs) {
		switch (eContainerFeatureID) {
		case 1:
			return eInternalContainer().eInverseRemove(this,
					0,
					ActivityScenario.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getName();
		case 1:
			return getActivityScenario();
		case 2:
			return getOutgoingTransitions();
		case 3:
			return getIncomingTransitions();
		case 4:
			return getActionId();
		case 5:
			return getActionUuid();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setName((String) newValue);
			return;
		case 1:
			setActivityScenario((ActivityScenario) newValue);
			return;
		case 2:
			getOutgoingTransitions().clear();
			getOutgoingTransitions().addAll(
					(Collection<? extends ScenarioTransition>) newValue);
			return;
		case 3:
			getIncomingTransitions().clear();
			getIncomingTransitions().addAll(
					(Collection<? extends ScenarioTransition>) newValue);
			return;
		case 4:
			setActionId((String) newValue);
			return;
		case 5:
			setActionUuid((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setName(NAME_EDEFAULT);
			return;
		case 1:
			setActivityScenario((ActivityScenario) null);
			return;
		case 2:
			getOutgoingTransitions().clear();
			return;
		case 3:
			getIncomingTransitions().clear();
			return;
		case 4:
			setActionId(ACTION_ID_EDEFAULT);
			return;
		case 5:
			setActionUuid((String) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case 1:
			return getActivityScenario() != null;
		case 2:
			return outgoingTransitions != null && !outgoingTransitions.isEmpty();
		case 3:
			return incomingTransitions != null && !incomingTransitions.isEmpty();
		case 4:
			return ACTION_ID_EDEFAULT == null ? actionId != null
					: !ACTION_ID_EDEFAULT.equals(actionId);
		case 5:
			return ACTION_ID_EDEFAULT == null ? uuid != null
					: !ACTION_ID_EDEFAULT.equals(uuid);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", actionId: ");
		result.append(actionId);
		result.append(", uuid: ");
		result.append(uuid);
		result.append(')');
		return result.toString();
	}
	
	public String checkActionName(String name, SortedMap map, int index){
		if (index != 0)
			if (map.containsKey(name+index))
				return checkActionName(name, map, index + 1);
			else return name+index;
		
		else 
			if (map.containsKey(name))
				return checkActionName(name, map, index + 1);
			else return name;
	}
	
	public void setIncomingTransitions (EList<ScenarioTransition> newIncomingTransitions){
		incomingTransitions = newIncomingTransitions;
	}
	
	public void setOutgoingTransitions (EList<ScenarioTransition> newOutgoingTransitions){
		outgoingTransitions = newOutgoingTransitions;
	}
	
	public String getOldActionID (){
		return oldActionID;		
	}
	
	public void setOldActionID(String newID){
		oldActionID  = newID;
	}
	
	public String validateSpacesName(String name){
		String newName = name.trim();
		
		return newName;
	}
	
	public boolean getRemoved(){
		return removed;
		}
		
} // ScenarioNodeImpl
