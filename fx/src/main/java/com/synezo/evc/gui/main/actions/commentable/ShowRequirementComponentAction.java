/*
 * When exactly one component is linked, run selects that component's owner directly, both in the
 * editor manager and in the current viewer's ElementSelectionModel. With any other count, it runs
 * a ShowRequirementComponentsOperation on the parent Requirement, passing along any ELEMENTS
 * already present in params. getComponents recomputes the list from the requirement on every call,
 * so getParams, getMenuLabel, undo and run all see the current links.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.ShowRequirementComponentsOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the components linked to the first requirement item, which may be a Requirement or a
 * Requirement2.
 */
public class ShowRequirementComponentAction extends ParameterizedAction {

    List<ModelElement> requirements;

    public ShowRequirementComponentAction(List<ModelElement> requirements) {
        this.requirements = requirements;
    }

    @Override
    public ActionStatus undo() {
        ActionStatus status = super.undo();
        // With a single link, the action disables itself after super.undo; with zero or several
        // links, the enabled state is left alone.
        if (getComponents().size() == 1) {
            this.setEnabled(false);
        }
        return status;
    }

    @Override
    public ActionStatus run() {

        ActionStatus status = ActionStatus.OK;

        // Zero links also fall to the else branch, so a requirement without links still goes
        // through the operation.
        if (getComponents().size() == 1) {
            Application.instance.getEditorManager().selectItem(getComponents().get(0).getOwner());
            ElementSelectionModel selectionAdapter = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
            selectionAdapter.setSelected(getComponents().get(0).getOwner());
        } else {
            List elements = new ArrayList<>();
            // ELEMENTS is optional; without it, the operation receives an empty list rather than
            // null.
            if (params.get(ParameterKeyType.ELEMENTS.name()) != null) {
                elements.addAll((Collection) params.get(ParameterKeyType.ELEMENTS.name()));
            }
            ShowRequirementComponentsOperation showRequirementComponentsOperation = new ShowRequirementComponentsOperation(
                getRequirement());
            showRequirementComponentsOperation.getSettings().put(ParameterKeyType.ELEMENTS.name(), elements);
            status = Application.instance.getCommandStack().execute(new CompoundCommand(showRequirementComponentsOperation));
        }
        return status;
    }

    private List<RequirementStore> getComponents() {
        List<RequirementStore> elements;
        // Only the first item is read. A Requirement contributes the components of its current
        // version, and any other item is cast to Requirement2.
        if (requirements.get(0) instanceof Requirement) {
            elements = ((Requirement) requirements.get(0)).getActiveVersion().getLinks();
        } else {
            elements = ((Requirement2) requirements.get(0)).getLinks();
        }
        return elements;
    }

    private Requirement getRequirement() {
        Requirement requirement;
        if (requirements.get(0) instanceof Requirement) {
            requirement = (Requirement) requirements.get(0);
        } else {
            // A Requirement2 resolves to its parent, so the operation always gets a Requirement.
            requirement = ((Requirement2) requirements.get(0)).getParent();
        }
        return requirement;
    }

    @Override
    public OperationParameters getParams() {
        // This builds a new OperationParameters instead of calling super.getParams(), and it holds
        // only REQUIREMENT_COMPONENTS.
        OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.REQUIREMENT_COMPONENTS.name(), getComponents());
        return params;
    }

    @Override
    public String getMenuLabel() {
        // For example, 1 link gives the singular label, while 0 or 3 links give the plural one.
        return getComponents().size() == 1 ? Messages.getMessage("ShowComponentAction.name")
            : Messages.getMessage("ShowComponentsAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SHOW_REQ_COMPONENT;
    }
}
