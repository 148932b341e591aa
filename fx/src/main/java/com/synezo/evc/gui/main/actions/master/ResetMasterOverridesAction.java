package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.master.MasterOverride;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes the master's values back on the items (the editor selection when none are given): the
 * given overridden properties, or every override when none are set. A master instance is reset on
 * all its master elements; an element inside an instance on itself alone. One MasterOverride runs
 * per instance, all in one undoable command.
 */
public class ResetMasterOverridesAction extends ItemsAction {

    private List<LocalizedProperty> overrideProperties;

    public ResetMasterOverridesAction() {
        super();
    }

    public ResetMasterOverridesAction(List<ModelElement> items) {
        super(items);
    }

    /**
     * The overridden properties to reset; null resets them all.
     */
    public void setOverrideProperties(List<LocalizedProperty> overrideProperties) {
        this.overrideProperties = overrideProperties;
    }

    @Override
    public ActionStatus run() {
        // The elements to reset, grouped by the instance they are shown in; an instance itself
        // maps to null (all its master elements).
        Map<CustomComponentItem, List<ModelElement>> byInstance = new LinkedHashMap<>();
        for (ModelElement item : getItems()) {
            if (item instanceof CustomComponentItem) {
                byInstance.put((CustomComponentItem) item, null);
            } else {
                CustomComponentItem instance = findInstance(item);
                if (instance != null && !(byInstance.containsKey(instance) && byInstance.get(instance) == null)) {
                    byInstance.computeIfAbsent(instance, key -> new ArrayList<>()).add(item);
                }
            }
        }
        List<Operation> operations = new ArrayList<>();
        for (Map.Entry<CustomComponentItem, List<ModelElement>> entry : byInstance.entrySet()) {
            MasterOverride reset = new MasterOverride(entry.getKey());
            if (entry.getValue() != null) {
                reset.filterMasters(entry.getValue());
            }
            if (overrideProperties != null) {
                reset.getSettings().put(ParameterKeyType.OVERRIDE_PROPERTY.name(), new ArrayList<>(overrideProperties));
            }
            operations.add(reset);
        }
        if (operations.isEmpty()) {
            return ActionStatus.CANCEL;
        }
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    /**
     * The master instance an element is shown in: up its containers, through the item each
     * instance's content group belongs to; null outside any instance.
     */
    static CustomComponentItem findInstance(ModelElement element) {
        ModelElement current = element;
        while (current instanceof ActionComponent && !(current instanceof CustomComponentItem)) {
            ComponentContainer container = ((ActionComponent) current).getActionType();
            ModelElement next = container instanceof ItemGroup ? ((ItemGroup) container).getItem() : container;
            if (next == current) {
                return null;
            }
            current = next;
        }
        return current instanceof CustomComponentItem ? (CustomComponentItem) current : null;
    }

    @Override
    public boolean isAvailable() {
        return getItems().stream().anyMatch(item -> item instanceof CustomComponentItem || findInstance(item) != null)
                && super.isAvailable();
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.ResetOverrideMaster");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
