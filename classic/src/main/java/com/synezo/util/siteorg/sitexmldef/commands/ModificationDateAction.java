/*
 * Updates the last-change value of a canvas-like model after an edit and puts the previous value
 * back on undo. The non-undo path saves the current value before refreshing it, and UNDO writes
 * that saved value back. Only Screen, ActivityScenarioModel, BusinessObject, Template and
 * CustomComponent targets are handled; any other target is left unchanged.
 */
package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;

import java.util.List;

/**
 * Base action to trigger modifications of the date.
 */
public class ModificationDateAction implements EditAction {
    private GraphAware target;
    /**
     * Holds a single value per action instance. Each non-undo apply, including redo, overwrites
     * it, so an undo restores whatever the latest capture saved.
     */
    private String savedDate;

    /**
     * @param target Target of the date updates.
     */
    public ModificationDateAction(GraphAware target)
    {
        this.target = target;
    }

    /** {@inheritDoc} */
    @Override
    public void apply(EditCommandType eEditCommandType, List<BaseCommand> lstBaseCommands) {
        // Any edit type other than UNDO counts as a forward change and captures the value again.
        if (eEditCommandType == EditCommandType.UNDO) {
            restoreDate(target);
        }
        else {
            captureDate(target);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Building the name calls target.getName(), so the target must not be null.
        return "UPDATE_MODIFICATION_DATE_"+target.getName();
    }

    /**
     * Saves current date and updates the modification date to the
     * current one.
     * @param target Target to update its date.
     */
    private void captureDate(Object target)
    {
        if (target instanceof Screen) {
            savedDate = (((Screen)target).getLastDate());
            ((Screen)target).refreshLastUpdate();
        }
        else if (target instanceof ActivityScenarioModel) {
            savedDate = (((ActivityScenarioModel)target).getLastDate());
            ((ActivityScenarioModel)target).updateDate();
        }
        else if (target instanceof BusinessObject) {
            // For a business object, the saved value is its graph id rather than a date, and
            // restoreDate writes it back through setGraphId.
            savedDate = (((BusinessObject) target).getGraphId());
            ((BusinessObject)target).updateTimestamp();
        }
        else if (target instanceof Template) {
            savedDate = (((Template)target).getLastDate());
            ((Template)target).refreshLastUpdate();
        }
        else if (target instanceof CustomComponent) {
            savedDate = (((CustomComponent)target).getLastDate());
            ((CustomComponent)target).refreshLastUpdate();
        }
    }

    /**
     * Restores the date saved.
     * @param target Target to update its date.
     */
    private void restoreDate(Object target)
    {
        if (target instanceof Screen) {
            ((Screen)target).setLastDate(savedDate);
        }
        else if (target instanceof ActivityScenarioModel) {
            ((ActivityScenarioModel)target).setLastDate(savedDate);
        }
        else if (target instanceof BusinessObject) {
            ((BusinessObject) target).setGraphId(savedDate);
            // Logs this action at debug level after the business object's value has been restored.
            GefUtilities.prototyperLogger.debug(this);
        }
        else if (target instanceof Template) {
            ((Template)target).setLastDate(savedDate);
        }
        else if (target instanceof CustomComponent) {
            ((CustomComponent)target).setLastDate(savedDate);
        }
    }
}
