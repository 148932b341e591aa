/*
 * Holds one activity scenario as an EMF object: a name, a description, and two lazily created
 * containment lists that own the scenario's nodes and transitions. Each list is built with the
 * inverse feature id of the child's container reference. Adding or removing a child through a list
 * therefore keeps the child's activityScenario side in step, and container changes made from the
 * child's side come back through eInverseAdd and eInverseRemove. The reflective methods switch on
 * feature ids 0 for nodes, 1 for name and 2 for transitions, while eIsSet and setDescription use 4
 * for description. Setters notify any attached adapters with the old and the new value.
 */
package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Activity Scenario Diagram implementation
 */
public class ActivityScenarioImpl extends EObjectImpl implements ActivityScenario {
    /**
     * The cached value of the '{@link #getScenarioNodes() <em>Scenario
     * Nodes</em>}' containment reference list.
     * 
     * @see #getScenarioNodes()
     */
    protected EList<ScenarioNode> scenarioNodes;

    /**
     * The default value of the '{@link #getName() <em>Name</em>}' attribute.
     * 
     * @see #getName()
     */
    protected static final String NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
     * 
     * @see #getName()
     */
    protected String name = NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getDescription() <em>Description</em>}'
     * attribute.
     * 
     * @see #getDescription()
     */
    protected static final String DESCRIPTION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDescription() <em>Description</em>}'
     * attribute.
     * 
     * @see #getDescription()
     */
    protected String description = DESCRIPTION_EDEFAULT;

    /**
     * The cached value of the '
     * {@link #getScenarioTransitions() <em>Scenario Transitions</em>}'
     * containment reference list.
     * 
     * @see #getScenarioTransitions()
     */
    protected EList<ScenarioTransition> scenarioTransitions;

    protected ActivityScenarioImpl() {
        super();
    }

    /**
     * Returns the metaclass that EMF uses for reflective lookups on this object, so the feature
     * ids in the switches below resolve against it.
     */
    @Override
    protected EClass eStaticClass() {
        return ActivityScenariosLiterals.ACTIVITY_SCENARIO_CLASS;
    }

    @Override
    public EList<ScenarioNode> getScenarioNodes() {
        if (scenarioNodes == null) {
            // The list is created on first access, so eIsSet can treat a null list as unset. The
            // arguments bind the list to feature 0 of this object and to feature 1 of each node,
            // which is the node's activityScenario reference. Adding a node through this list
            // makes this scenario its container, and removing it clears that link.
            scenarioNodes = new EObjectContainmentWithInverseEList<ScenarioNode>(ScenarioNode.class, this, 0, 1);
        }
        return scenarioNodes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String oldName = name;
        // The old value is kept so the notification can carry both values, and
        // eNotificationRequired skips building the event when no adapter is listening.
        name = newName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
        }
    }

    @Override
    public EList<ScenarioTransition> getScenarioTransitions() {
        if (scenarioTransitions == null) {
            // Same pattern as the node list, here with feature 2 on this object and feature 3 on
            // each transition, which is its activityScenario reference.
            scenarioTransitions = new EObjectContainmentWithInverseEList<ScenarioTransition>(ScenarioTransition.class, this, 2, 3);
        }
        return scenarioTransitions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // Runs when a child sets its container to this scenario from its own side. basicAdd
        // inserts into the list without calling back into the child, which already holds the link,
        // so the two sides do not loop. Other ids go to EObjectImpl.
        switch (featureID) {
            case 0:
                return ((InternalEList<InternalEObject>) (InternalEList<?>) getScenarioNodes()).basicAdd(otherEnd, msgs);
            case 2:
                return ((InternalEList<InternalEObject>) (InternalEList<?>) getScenarioTransitions()).basicAdd(otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // Counterpart of eInverseAdd: basicRemove drops the child from the list without notifying
        // it back.
        switch (featureID) {
            case 0:
                return ((InternalEList<?>) getScenarioNodes()).basicRemove(otherEnd, msgs);
            case 2:
                return ((InternalEList<?>) getScenarioTransitions()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0:
                return getScenarioNodes();
            case 1:
                return getName();
            case 2:
                return getScenarioTransitions();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        // Lists are replaced as a whole. clear first detaches every current child from this
        // container, and then the new collection is added. The cast assumes that newValue is a
        // collection of the right element type.
        switch (featureID) {
            case 0:
                getScenarioNodes().clear();
                getScenarioNodes().addAll((Collection<? extends ScenarioNode>) newValue);
                return;
            case 1:
                setName((String) newValue);
                return;
            case 2:
                getScenarioTransitions().clear();
                getScenarioTransitions().addAll((Collection<? extends ScenarioTransition>) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Unsetting clears a list, or restores the name to its default of null.
        switch (featureID) {
            case 0:
                getScenarioNodes().clear();
                return;
            case 1:
                setName(NAME_EDEFAULT);
                return;
            case 2:
                getScenarioTransitions().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        // A list counts as set only when it exists and is non-empty, so a list that a getter
        // created but left empty is still unset. With a null default, a string counts as set
        // whenever it is non-null.
        switch (featureID) {
            case 0:
                return scenarioNodes != null && !scenarioNodes.isEmpty();
            case 1:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 2:
                return scenarioTransitions != null && !scenarioTransitions.isEmpty();
            case 4:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // An unresolved proxy has no loaded state, so only the superclass form is printed for it.
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (name: ");
        result.append(name);
        result.append(')');
        return result.toString();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String newDescription) {
        String oldDescription = description;
        description = newDescription;
        if (eNotificationRequired()) {
            // Notifies under feature id 4, the same id that eIsSet checks for the description.
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldDescription, description));
        }
    }

} // ActivityScenarioImpl
