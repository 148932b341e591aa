/*
 * Implements the action node type, a ScenarioNode subclass that filters name changes and can take
 * its name from its action id. A name change must pass a blank check and validActionName, and then
 * the current action id is stored before the superclass sets the name. The inherited removed flag
 * is set on any inverse removal and cleared on any inverse addition, whatever the feature id.
 */
package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;

public class ScenarioActionImpl extends ScenarioNodeImpl implements ScenarioAction2 {
    protected ScenarioActionImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return ActivityScenariosLiterals.SCENARIO_ACTION_CLASS;
    }

    @Override
    public void setName(String newName) {
        // Null, empty and whitespace-only names are ignored, so the current name stays unchanged.
        if (newName == null || newName.trim().equals("")) {
            return;
        }
        if (newName != null && validActionName(newName)) {
            // The stored name is the result of validateSpacesName, not the argument as given.
            String realName = validateSpacesName(newName);
            setOldActionID(getActionId());
            super.setName(realName);
        }
    }

    @Override
    public void setActionId(String actionId) {
        // This is a reference comparison, so an equal string held in a different object still goes
        // through to the superclass setter.
        if (actionId != this.actionId) {
            super.setActionId(actionId);
            // Without a name yet, the last segment of the action id becomes the name
            if (actionId != null && (name == null || name.equals(""))) {
                // Example: "a.b.Save" yields "Save". With no dot, lastIndexOf gives -1, so the
                // whole id is used. "a.b." yields an empty segment, which setName then ignores.
                this.setName(actionId.substring(actionId.lastIndexOf(".") + 1, actionId.length()));
            }
        }

    }

    /**
     * Clears the removed mark once the node is added again.
     */
    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        NotificationChain notification = super.eInverseAdd(otherEnd, featureID, msgs);

        if (removed) {
            removed = false;
        }

        return notification;
    }

    /**
     * Marks the node as removed before delegating to the superclass.
     */
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // The flag is set for every inverse removal, whatever the feature id, before the
        // superclass updates the link.
        removed = true;
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }
} // ScenarioActionImpl
