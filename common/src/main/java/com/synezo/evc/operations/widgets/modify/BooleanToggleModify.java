package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to toggle a boolean property. Enabling a property within a group
 * disables the other boolean properties of that group.
 */
public class BooleanToggleModify extends EvcBaseOperation {

    /**
     * The old value of the property.
     */
    private boolean originalValue;

    /**
     * The new value of the property.
     */
    private boolean newValue;

    /**
     * This map will contain the original value of the boolean properties member of the group.
     */
    HashMap<RadioButton, Boolean> originalValues;

    /**
     * Modify operation constructor.
     *
     * @param target The model to modify
     */
    public BooleanToggleModify(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        try {

            // Values are stored as strings. parseBoolean treats anything but "true" (ignoring
            // case), including null, as false.
            if (getTarget() instanceof CheckBox2) {
                originalValue = Boolean.parseBoolean((String)((CheckBox2)getTarget()).getValueObject());
            } else if (getTarget() instanceof RadioButton) {
                originalValue = Boolean.parseBoolean((String)((RadioButton)getTarget()).getValueObject());

                // Group snapshots are only taken for a BooleanProperty; for a StringProperty,
                // originalValues stays null.
                originalValues = new HashMap<>();
                for (RadioButton bp : findGroupMembers((RadioButton)getTarget())) {
                    originalValues.put(bp, Boolean.parseBoolean((String)bp.getValueObject()));
                }

            }

            // The toggle flips whatever value was parsed.
            newValue = !originalValue;
            return doRedo();

        } catch (ExecutionException ex) {
            throw ex;
        }

    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        try {
            if (getTarget() instanceof CheckBox2) {
                CheckBox2 modified = (CheckBox2) getTarget();
                modified.setValue(Boolean.toString(originalValue));
            } else if (getTarget() instanceof RadioButton) {
                RadioButton modified = (RadioButton) getTarget();
                modified.setValue(Boolean.toString(originalValue));

                // Restoring the group members, if the property was originally disabled
                if (!originalValue) {
                    // Restoring the original values of the sub nodes.
                    for (RadioButton bp : originalValues.keySet()) {
                        // Each member goes back to its snapshot from doExecute, not to a value
                        // computed now.
                        bp.setValue(Boolean.toString(originalValues.get(bp)));
                        addRedoEntry(new Binding(bp, "_refresh_properties"));
                    }
                }
            }

            // Target refreshes are queued for the following redo after any member refreshes.
            addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
            addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

            return TaskStatus.OK;

        } catch (RuntimeException ex) {
            throw ex;
        }

    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        try {
            if (getTarget() instanceof CheckBox2) {
                CheckBox2 modified = (CheckBox2) getTarget();
                modified.setValue(Boolean.toString(newValue));
            } else if (getTarget() instanceof RadioButton) {
                RadioButton modified = (RadioButton) getTarget();
                // The target is written before its group members are cleared.
                modified.setValue(Boolean.toString(newValue));

                // Disabling any sub property, if any
                if (newValue) {

                    // Disabling all the sub nodes.
                    for (RadioButton bp : findGroupMembers((RadioButton)getTarget())) {
                        // newValue is true here, so every other member is set to "false".
                        bp.setValue(Boolean.toString(!newValue));
                        addUndoEntry(new Binding(bp, "_refresh_properties"));
                    }
                }
            }

            addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
            addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

            return TaskStatus.OK;

        } catch (RuntimeException ex) {
            throw ex;
        }

    }

    /**
     * Get the boolean properties that are within a certain group.
     *
     * @param property The property within the group
     * @return The list of boolean properties within the group
     */
    private List<RadioButton> findGroupMembers(RadioButton property) {
        List<RadioButton> result = new ArrayList<>();

        // Without a ComponentContainer as the target's container, the list is empty and no other
        // property is touched.
        if (getTarget()
            .getActionType() instanceof ComponentContainer) {
            ModelElement candidate;
            ComponentContainer groupTarget = null;
            List<ModelElement> ancestors = (List<ModelElement>) (List) ComponentUtils.getParentChain(property);
            Iterator it = ancestors.iterator();
            // groupTarget ends as the last ComponentContainer in the leading run of ancestors; the
            // first ancestor of another type stops the search.
            while (it.hasNext()) {
                candidate = (ModelElement) it.next();
                if (candidate instanceof ComponentContainer) {
                    //Group found

                    groupTarget = (ComponentContainer)candidate;

                } else {
                    //Past the group
                    break;
                }
            }

            if (groupTarget != null) {
                result.addAll(collectLeaves(groupTarget));
                // The target is taken out so it is not switched off along with the rest of the
                // group.
                result.remove(getTarget());  //Target cannot disable itself
            }

        }

        return result;
    }

    /**
     * Collect all the boolean properties within a certain container.
     *
     * @param parent The container
     * @return The list of boolean properties within the container
     */
    private List<RadioButton> collectLeaves(ComponentContainer parent) {
        List<RadioButton> result = new ArrayList<>();
        // Breadth-first walk. Nested containers are descended into, and children that are neither
        // BooleanProperty nor ComponentContainer are skipped.
        Queue<ActionComponent> leaves = new LinkedList<>();
        leaves.addAll(parent.getChildren());
        while (!leaves.isEmpty()) {
            ActionComponent leaf = leaves.remove();
            if (leaf instanceof RadioButton) {
                result.add((RadioButton) leaf);
            } else if (leaf instanceof ComponentContainer) {
                leaves.addAll(((ComponentContainer) leaf).getChildren());
            }
        }
        return result;
    }

    /**
     * Get the current modified target.
     *
     * @return The modified item
     */
    @Override
    public AbstractItem getTarget() {
        return (AbstractItem) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
