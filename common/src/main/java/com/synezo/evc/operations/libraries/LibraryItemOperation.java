/*
 * Forms the base for operations that create a new item inside a library widget group. doExecute
 * reads the NAME setting, asks the subclass for a fresh item through createItem and gives it that
 * title. doRedo adds the item to the group, and doUndo removes it, each recording a widget create
 * or delete notification. The item is the shared state across these steps, and the library
 * postprocessor is built on it.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.UpdateLibraryPostprocess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public abstract class LibraryItemOperation extends EvcBaseOperation implements IMetrizable {
    /**
     * This is null until doExecute runs. Undo, redo and buildPostProcessors all use it.
     */
    protected BaseWidget item;
    protected String description;
    protected String itemName;

    public LibraryItemOperation(ModelElement target) {
        super(target);
    }

    @Override
    public WidgetGroup getTarget() {
        // The target passed to the constructor must be a WidgetGroup, or this cast throws.
        return (WidgetGroup) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        itemName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        item = createItem();
        item.setTitle(itemName);
        return TaskStatus.OK;
    }

    /**
     * Returns a new, unconfigured item bound to the target group. It is called once per execution.
     */
    protected abstract BaseWidget createItem();

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Removes the item and records a p_widget_delete binding that carries the item as the old
        // value.
        getTarget().removeWidget(this.item);

        this.addRedoEntry(new Binding(getTarget(), "p_widget_delete", item, null));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The containment check keeps the item from being added a second time if doRedo runs while
        // it is already in the group.
        if(!this.getTarget().getWidgets().contains(item)) {
            this.getTarget().addWidget(this.item);
        }
        this.addUndoEntry(new Binding(getTarget(), "p_widget_create", null, item));
        return TaskStatus.OK;
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // This reads item, so postprocessors must be built after doExecute has created it.
        this.postProcessors.add(new UpdateLibraryPostprocess(this.item));
    }

    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

}
