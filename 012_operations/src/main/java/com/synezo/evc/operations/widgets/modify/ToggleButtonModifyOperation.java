package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.BooleanProperty;
import com.synezo.evc.model.actions.Component;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.ContainerWidget;
import com.synezo.evc.model.actions.interfaces.ActionContext;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildContainer;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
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

    public ToggleButtonModifyOperation(ModelElement modelElement) {
        super(modelElement);
        this.layouts = new ArrayList<Pair<RadioButton, String>>();
    }

    @Override
    public OperationStatus doExecute() throws ExecutionException {
        super.doExecute();
        // The other buttons are only collected when the button lies inside a ComponentContainer and
        // belongs to a group.
        if (ElementUtils.getParentOfType(target, ComponentContainer.class) != null) {
            ContainerComponent btnGroup = ((BooleanProperty) target).getButtonGroup();
            if (btnGroup != null) {
                for (ActionContext iter : btnGroup.getChildren()) {
                    // The target itself and children that are not BooleanProperty are skipped.
                    // Each sibling's value must be a String, or the cast below throws.
                    if (iter instanceof BooleanProperty && !iter.equals(target)) {
                        BooleanProperty b = (BooleanProperty)iter;
                        Pair<BooleanProperty, String> pair =
                                new Pair<BooleanProperty, String>(b, (String) b.getValue());
                        // Entries are recorded before doRedo runs, so that resetLayouts has the
                        // siblings to clear.
                        layouts.add(pair);
                    }
                }

            }
        }

        return doRedo();
    }

    @Override
    public OperationStatus doUndo() throws ExecutionException {
        super.doUndo();

        for (Pair<RadioButton, String> button : layouts) {
            // Each sibling gets its own recorded value back, not a fixed one.
            button.getFirst().setValue((Object) button.getSecond());
            addRedoEntry(new Binding(button.getFirst(), "_layout"));
        }

        return OperationStatus.OK;
    }

    /**
     * Resets the values of the other toggles.
     */
    private void resetLayouts() {
        for (Pair<RadioButton, String> button : layouts) {
            // Siblings are turned off with the string "false", matching the string "true" tested
            // in applyValue.
            button.getFirst().setValue("false");
            addUndoEntry(new Binding(button.getFirst(), "_layout"));
        }
    }

    @Override
    protected void applyValue(String name) {
        super.applyValue(name);
        // The reset only happens when the VALUE key is set to exactly the string "true". The value
        // must not be null.
        if (name.equals(ParameterKeyType.VALUE.name()) && value.equals("true")) {
            resetLayouts();
        }
    }


    /** Other buttons of the group with their previous values. */
    private List<Pair<RadioButton, String>> layouts;


    @Override
    public RadioButton getTarget() {
        return (RadioButton) target;
    }


    @Override
    public ModelElement getComponent() {
        return getTarget();
    }


    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        // The other buttons are only collected when the button lies inside a ContainerWidget and
        // belongs to a group.
        if (ElementUtils.getParentOfType(target, ContainerWidget.class) != null) {
            ChildContainer btnGroup = ((BooleanProperty) target).getButtonGroup();
            if (btnGroup != null) {
                for (ActionComponent iter : btnGroup.getChildren()) {
                    // The target itself and children that are not BooleanProperty are skipped.
                    // Each sibling's value must be a String, or the cast below throws.
                    if (iter instanceof BooleanProperty && !iter.equals(target)) {
                        BooleanProperty b = (BooleanProperty)iter;
                        Pair<BooleanProperty, String> pair =
                                new Pair<BooleanProperty, String>(b, (String) b.getValue());
                        // Entries are recorded before doRedo runs, so that resetLayouts has the
                        // siblings to clear.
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

        for (Pair<BooleanProperty, String> button : layouts) {
            // Each sibling gets its own recorded value back, not a fixed one.
            button.getFirst().setValue((Object) button.getSecond());
            addRedoEntry(new Binding(button.getFirst(), "_layout"));
        }

        return TaskStatus.OK;
    }
}
