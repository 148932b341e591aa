/*
 * Sets a model element's position and queues bindings that refresh the positioning style and the
 * properties palette. Execute copies the current position and then calls doRedo. Because the call
 * dispatches virtually, a subclass override of doRedo also runs during execute. The target must be
 * an AbstractStyledComponent for the casts to succeed.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class PositionOperation extends SiteOperation implements PositionTarget {
    private Position element;
    /**
     * Copy of the position present before execute; undo assigns it back.
     */
    private Position savedElement;

    public PositionOperation(ModelElement target, Position element) {
        super(target);

        this.element = element;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // A new Position is built from the current one, so the snapshot is a separate object from
        // the one the model holds.
        savedElement = new Position(((AbstractStyledComponent) getModel()).getPosition());
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        ((AbstractStyledComponent) getModel()).setPosition(element);
        addUndoEntry(new Binding(getModel(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        addUndoEntry(new Binding(getModel(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ((AbstractStyledComponent) getModel()).setPosition(savedElement);
        addRedoEntry(new Binding(getModel(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        addRedoEntry(new Binding(getModel(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    /**
     * Returns the target inherited from SiteOperation.
     */
    private ModelElement getModel() {
        return target;
    }

    /**
     * Returns the requested position, not the one saved for undo.
     */
    public Position getPosition() {
        return element;
    }
}
