/*
 * Implements the EMF model object for a transition between scenario nodes and keeps both ends of
 * each two-way reference in step. The public setters detach the transition from its old source,
 * target or activity scenario through that object's eInverseRemove, attach it to the new one
 * through eInverseAdd, then call the matching basicSet method and dispatch all the collected
 * notifications at once. The reflective eGet, eSet, eUnset and eIsSet map numeric feature ids onto
 * the same getters and setters, so generic EMF code gets the same side effects as typed calls.
 */
package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioContext;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A transition between two scenario nodes. Features: 0 name, 1 description, 2 context, 3 activity
 * scenario (container), 4 source node (opposite of the node's outgoing transitions, 2), 5 target
 * node (opposite of the node's incoming transitions, 3). The last non-null source and target are
 * kept as the old nodes, so a removed transition still names its ends.
 */
public class ScenarioTransitionImpl extends EObjectImpl implements ScenarioTransition {
	/**
	 * Null default for the name, so eIsSet reports the name as set whenever it is non-null.
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * eIsSet compares the description with this default using equals, so setting it back to this
	 * value makes the feature count as unset again.
	 */
	protected static final String DESCRIPTION_EDEFAULT = "";

	protected String name = NAME_EDEFAULT;

	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * One-way reference that may hold a proxy until getContext resolves it.
	 */
	protected ScenarioContext context;

	protected ScenarioNode sourceNode;

	protected ScenarioNode targetNode;

	/**
	 * Written only by basicSetSourceNode, and only when the previous source was non-null, so it
	 * keeps the last real source after the reference is cleared.
	 */
	protected ScenarioNode oldSourceNode;

	/**
	 * Kept by basicSetTargetNode in the same way as oldSourceNode.
	 */
	protected ScenarioNode oldTargetNode;

	protected ScenarioTransitionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ActivityScenariosLiterals.SCENARIO_TRANSITION_CLASS;
	}

	public String getName() {
		return name;
	}

	/**
	 * The notification under feature 0 is built only when eNotificationRequired is true, so an
	 * object with no listeners pays only for the assignment.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldDescription, description));
	}

	public ScenarioContext getContext() {
		// A proxy context is resolved on first read and the field is replaced by the resolved
		// object; a RESOLVE notification goes out only if resolution returned a different object.
		if (context != null && context.eIsProxy()) {
			InternalEObject oldContext = (InternalEObject) context;
			context = (ScenarioContext) eResolveProxy(oldContext);
			if (context != oldContext && eNotificationRequired())
				eNotify(new ENotificationImpl(this, Notification.RESOLVE, 2, oldContext, context));
		}
		return context;
	}

	/**
	 * Unlike the source and target setters, this changes one side only: the context is not told
	 * about the transition.
	 */
	public void setContext(ScenarioContext newContext) {
		ScenarioContext oldContext = context;
		context = newContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldContext, context));
	}

	public ActivityScenario getActivityScenario() {
		// Returns the container only when the transition is held under feature 3; held under any
		// other feature, it yields null.
		if (eContainerFeatureID != 3)
			return null;
		return (ActivityScenario) eContainer();
	}

	public NotificationChain basicSetActivityScenario(ActivityScenario newActivityScenario,
			NotificationChain msgs) {
		// Rewires only the container pointer; the caller must already have updated the scenario's
		// side.
		return eBasicSetContainer((InternalEObject) newActivityScenario, 3, msgs);
	}

	public void setActivityScenario(ActivityScenario newActivityScenario) {
		// The full update runs when the container changes, or when the same container holds this
		// object under another feature; otherwise only a SET with equal old and new values is
		// sent.
		if (newActivityScenario != eInternalContainer()
				|| (eContainerFeatureID != 3 && newActivityScenario != null)) {
			// Rejects a scenario that lies inside this transition, which would make a containment
			// cycle.
			if (EcoreUtil.isAncestor(this, newActivityScenario))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Leaving the old container first makes it drop the transition from its own list.
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newActivityScenario != null)
				msgs = ((InternalEObject) newActivityScenario).eInverseAdd(this, 2, ActivityScenario.class, msgs);
			msgs = basicSetActivityScenario(newActivityScenario, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, newActivityScenario, newActivityScenario));
	}

	public ScenarioNode getSourceNode() {
		return sourceNode;
	}

	public NotificationChain basicSetSourceNode(ScenarioNode newSourceNode, NotificationChain msgs) {
		// Example: with source A, setSourceNode(null) leaves sourceNode null and oldSourceNode A;
		// then setSourceNode(B) keeps oldSourceNode A, and setSourceNode(C) makes it B.
		ScenarioNode previous = sourceNode;
		if (previous != null)
			oldSourceNode = previous;
		sourceNode = newSourceNode;
		if (eNotificationRequired()) {
			// The notification is chained onto msgs so the caller dispatches it together with the
			// node-side notifications.
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 4, previous, newSourceNode);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setSourceNode(ScenarioNode newSourceNode) {
		// Same node again: nothing is rewired, but a SET with equal old and new values is still
		// fired if anyone listens.
		if (newSourceNode != sourceNode) {
			NotificationChain msgs = null;
			// Removes the transition from the old node's feature 2 list before adding it to the
			// new node's list.
			if (sourceNode != null)
				msgs = ((InternalEObject) sourceNode).eInverseRemove(this, 2, ScenarioNode.class, msgs);
			if (newSourceNode != null)
				msgs = ((InternalEObject) newSourceNode).eInverseAdd(this, 2, ScenarioNode.class, msgs);
			// basicSet runs after both node-side updates, so the single dispatch carries every
			// change.
			msgs = basicSetSourceNode(newSourceNode, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, newSourceNode, newSourceNode));
	}

	public ScenarioNode getTargetNode() {
		return targetNode;
	}

	/**
	 * Mirrors basicSetSourceNode for the target end and its old target.
	 */
	public NotificationChain basicSetTargetNode(ScenarioNode newTargetNode, NotificationChain msgs) {
		ScenarioNode previous = targetNode;
		if (previous != null)
			oldTargetNode = previous;
		targetNode = newTargetNode;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 5, previous, newTargetNode);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same steps as setSourceNode, but on the nodes' feature 3, the incoming list.
	 */
	public void setTargetNode(ScenarioNode newTargetNode) {
		if (newTargetNode != targetNode) {
			NotificationChain msgs = null;
			if (targetNode != null)
				msgs = ((InternalEObject) targetNode).eInverseRemove(this, 3, ScenarioNode.class, msgs);
			if (newTargetNode != null)
				msgs = ((InternalEObject) newTargetNode).eInverseAdd(this, 3, ScenarioNode.class, msgs);
			msgs = basicSetTargetNode(newTargetNode, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, newTargetNode, newTargetNode));
	}

	public ScenarioNode getOldSourceNode() {
		return oldSourceNode;
	}

	public ScenarioNode getOldTargetNode() {
		return oldTargetNode;
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Called by the other end when it adds this transition; only this side is updated, after
		// leaving any previous end, so the transition is never in two lists for the same role.
		switch (featureID) {
		case 3:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetActivityScenario((ActivityScenario) otherEnd, msgs);
		case 4:
			// A node adding this transition as outgoing replaces the current source, which is
			// first told to drop the transition.
			if (sourceNode != null)
				msgs = ((InternalEObject) sourceNode).eInverseRemove(this, 2, ScenarioNode.class, msgs);
			return basicSetSourceNode((ScenarioNode) otherEnd, msgs);
		case 5:
			if (targetNode != null)
				msgs = ((InternalEObject) targetNode).eInverseRemove(this, 3, ScenarioNode.class, msgs);
			return basicSetTargetNode((ScenarioNode) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// The other end has already removed the transition, so only the local reference is
		// cleared; the old source or target field still names it.
		switch (featureID) {
		case 3:
			return basicSetActivityScenario(null, msgs);
		case 4:
			return basicSetSourceNode(null, msgs);
		case 5:
			return basicSetTargetNode(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		// Contained under feature 3, leaving the container means asking the scenario to remove the
		// transition from its feature 2 list.
		switch (eContainerFeatureID) {
		case 3:
			return eInternalContainer().eInverseRemove(this, 2, ActivityScenario.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// resolve and coreType are ignored for these features; the context is always resolved
		// through getContext.
		switch (featureID) {
		case 0:
			return getName();
		case 1:
			return getDescription();
		case 2:
			return getContext();
		case 3:
			return getActivityScenario();
		case 4:
			return getSourceNode();
		case 5:
			return getTargetNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setName((String) newValue);
			return;
		case 1:
			setDescription((String) newValue);
			return;
		case 2:
			setContext((ScenarioContext) newValue);
			return;
		case 3:
			setActivityScenario((ActivityScenario) newValue);
			return;
		case 4:
			setSourceNode((ScenarioNode) newValue);
			return;
		case 5:
			setTargetNode((ScenarioNode) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Goes through the setters, so unsetting the source or target also removes the transition
		// from that node's list and records the old node.
		switch (featureID) {
		case 0:
			setName(NAME_EDEFAULT);
			return;
		case 1:
			setDescription(DESCRIPTION_EDEFAULT);
			return;
		case 2:
			setContext((ScenarioContext) null);
			return;
		case 3:
			setActivityScenario((ActivityScenario) null);
			return;
		case 4:
			setSourceNode((ScenarioNode) null);
			return;
		case 5:
			setTargetNode((ScenarioNode) null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case 1:
			return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
		case 2:
			return context != null;
		case 3:
			// Uses getActivityScenario, so containment under another feature counts as unset.
			return getActivityScenario() != null;
		case 4:
			return sourceNode != null;
		case 5:
			return targetNode != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base text; otherwise name and description are appended, e.g.
		// "... (name: Next, description: )" for an empty description.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(')');
		return result.toString();
	}
} // ScenarioTransitionImpl
