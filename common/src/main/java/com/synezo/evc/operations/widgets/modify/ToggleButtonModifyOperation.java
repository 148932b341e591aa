/*
 * Sets the value of a RadioButton through WidgetOperation and, when the VALUE applied is "true",
 * sets every other RadioButton in its group to "false". doExecute collects those other buttons
 * with their current values before doRedo runs. Undo first calls super.doUndo and then writes each
 * saved value back. For each button changed in either direction a _layout binding is registered.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.RadioButton;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the value of a toggle button and resets the other buttons of its group
 * when it is set to true.
 *
 */
public class ToggleButtonModifyOperation extends WidgetOperation {

    /** Other buttons of the group with their previous values. */
    private List<Pair<RadioButton, String>> layouts;

    public ToggleButtonModifyOperation(ModelElement modelElement) {
        super(modelElement);
        // The list is created once per operation and filled by doExecute. Undo and resetLayouts
        // only iterate over it.
        this.layouts = new ArrayList<Pair<RadioButton, String>>();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        // The other buttons are only collected when the button lies inside a ComponentContainer and
        // belongs to a group.
        if (ElementUtils.getParentOfType(target, ComponentContainer.class) != null) {
            // The target must be a RadioButton for this cast to succeed. A null group leaves the
            // list empty, so no other button is reset.
            ContainerComponent btnGroup = ((RadioButton) target).getActionType();
            if (btnGroup != null) {
                for (ActionComponent iter : btnGroup.getChildren2()) {
                    // The target itself is left out, so it keeps the value it has just been given.
                    if (iter instanceof RadioButton && !iter.equals(target)) {
                        RadioButton b = (RadioButton)iter;
                        Pair<RadioButton, String> pair =
                                new Pair<RadioButton, String>(b, (String) b.getValueObject());
                        layouts.add(pair);
                    }
                }

            }
        }

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        super.doUndo();

        for (Pair<RadioButton, String> button : layouts) {
            button.getFirst().setValue((Object) button.getSecond());
            addRedoEntry(new Binding(button.getFirst(), "_layout"));
        }

        return TaskStatus.OK;
    }

    /**
     * Resets the values of the other toggles.
     */
    private void resetLayouts() {
        for (Pair<RadioButton, String> button : layouts) {
            // The other buttons get the string "false", not a boolean.
            button.getFirst().setValue("false");
            addUndoEntry(new Binding(button.getFirst(), "_layout"));
        }
    }

    @Override
    public RadioButton getTarget() {
        return (RadioButton) target;
    }

    @Override
    protected void applyValue(String name) {
        super.applyValue(name);
        // The match is an exact string comparison, so only the value "true" clears the other
        // buttons, and any other value changes only this button.
        if (name.equals(ParameterKeyType.VALUE.name()) && value.equals("true")) {
            resetLayouts();
        }
    }

    @Override
    public ModelElement getComponent() {
        return getTarget();
    }
}
