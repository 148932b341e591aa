/*
 * Combo step for choosing the variable whose change fires the event, shown only for
 * variable-change events. populate fills the menu with a create-variable entry, a no-target entry
 * and then the given variables, with separator entries between the groups. apply shows the
 * settings' current choice, onRemove writes the combo's value back into the settings' context
 * item, and setData clears that item.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.variables.NewVariableAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.prototyper.api.ui.event.EventType;

import java.util.List;

/**
 * Step combo to choose the variable whose change triggers the event.
 */
public class VariableTargetCombo extends EventCombo<Variable> {

    public VariableTargetCombo() {
        getStyleClass().add("variableCombo");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.VARIABLE_CHANGE;
    }

    /**
     * The create entry runs NewVariableAction immediately. When the action yields a variable, it
     * is appended after the existing list and selected; when it yields null, nothing changes.
     */
    public void populate(List<Variable> variables) {
        MenuEntry newVar = new MenuEntry(null, Messages.getMessage("VariableTargetPane.2"), null);
        newVar.setAction(event -> {
            NewVariableAction action = new NewVariableAction();
            action.executeNow();
            Variable t = action.getItem();
            if (t != null) {
                addEntry(new MenuEntry(t, null));
                select(t);
            }
        });
        addEntry(newVar);
        addEntry(new MenuEntry(null, "separator", ""));

        MenuEntry noTarget = new MenuEntry(null, Messages.getMessage("VariableTargetPane.1"), null);
        // "No target" is a Variable with a null name in the active document's scope. toText
        // and apply recognise it by that null name. Selecting it needs an active document.
        noTarget.setAction(event -> select(new Variable(null, Application.instance.getEditorManager().getProject())));
        addEntry(noTarget);
        addEntry(new MenuEntry(null, "separator", ""));
        for (Variable t : variables) {
            addEntry(new MenuEntry(t, null));
        }
    }

    /**
     * Three cases: null gives the uppercased VariableTargetPane.3 message, a variable with a null
     * name gives the uppercased no-target message, and any other variable shows its display name.
     */
    @Override
    public String toText(Variable t) {
        if (t == null) {
            return Messages.getMessage("VariableTargetPane.3").toUpperCase();
        }
        if (t.getName() == null) {
            return Messages.getMessage("VariableTargetPane.1").toUpperCase();
        }
        return t.getDisplayName();
    }

    /**
     * Always null, so lookupVariable below also always returns null.
     */
    @Override
    public Variable fromText(String t) {
        return null;
    }

    @Override
    public boolean isAvailable(Object o) {
        EventActionSettings settings = (EventActionSettings) o;
        if (settings.eventType == EventType.ON_VARIABLE_CHANGE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        settings.contextItem = getValue();
    }

    @Override
    public void setData(Object o, boolean useData) {
        ((EventActionSettings) o).setContextItem((Variable) null);
    }

    /**
     * Follows the same three cases as toText, but only a named variable is selected; the other two
     * cases just set the text.
     */
    @Override
    public void apply(Object o) {
        EventActionSettings settings = (EventActionSettings) o;
        if (settings.contextItem == null) {
            setText(Messages.getMessage("VariableTargetPane.3").toUpperCase());
        } else {
            if (settings.contextItem.getName() == null) {
                setText(Messages.getMessage("VariableTargetPane.1").toUpperCase());
            } else {
                select(settings.contextItem);
            }
        }
    }

    public Object lookupVariable(String targetId) {
        return fromText(targetId);
    }
}
