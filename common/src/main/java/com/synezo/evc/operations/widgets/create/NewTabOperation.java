/*
 * Adds a tab panel to a tabbed box as an undoable operation. doExecute builds the TabPanel once,
 * matches it to the box's size and position and makes it active, while doUndo and doRedo remove
 * and re-add that same panel. Each step records bindings, by member name, on the box and the panel
 * as undo or redo entries.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class NewTabOperation extends EvcBaseOperation implements IMetrizable, Enableable {

    /**
     * Created once in doExecute and reused by redo and undo, so the panel keeps its state across
     * them.
     */
    protected TabPanel tabModel;

    public NewTabOperation(TabbedBox target) {
        super(target);
    }

    @Override
    public TabbedBox getTarget() {
        return (TabbedBox) super.getTarget();
    }

    protected TabPanel createTabModel() {
        return new TabPanel(getTarget());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        tabModel = createTabModel();
        tabModel.setVisible(true);
        tabModel.setParent(getTarget().getActionType());
        // The panel copies the box's current width and height, and then its position.
        tabModel.setSize(getTarget().getSize().width, getTarget().getSize().height);
        tabModel.setDynamicPanel(getTarget());
        tabModel.setPosition(getTarget().getPosition().x, getTarget().getPosition().y);

        getTarget().setActiveTab(tabModel);

        // These entries mirror the ones doUndo records as redo entries.
        addUndoEntry(new Binding(getTarget(), "createTab"));
        addUndoEntry(new Binding(getTarget(), "_activatePanel"));
        addUndoEntry(new Binding(tabModel, "_changeID"));

        return TaskStatus.OK;
    }


    @Override
    public String getLabel() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Re-adds the same panel object that doExecute built, so doExecute must have run first.
        getTarget().addTab(tabModel);
        getTarget().setActiveTab(tabModel);
        getTarget().getStyle();
        addUndoEntry(new Binding(getTarget(), "createTab"));
        addUndoEntry(new Binding(getTarget(), "_activatePanel"));
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {

        getTarget().removeTab(tabModel);
        // Re-reads the active tab after the removal and sets it again.
        getTarget().setActiveTab(getTarget().getActiveTab());
        getTarget().removeChild(tabModel);

        addRedoEntry(new Binding(getTarget(), "removeTab"));
        addRedoEntry(new Binding(getTarget(), "_activatePanel"));

        return TaskStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_TAB;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    public ActionComponent getActionContext() {
        return this.tabModel;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // The created panel is the only source model.
        return Arrays.asList(new ModelElement[]{tabModel});
    }
}
