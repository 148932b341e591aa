/*
 * Resizes a component while moving its parent component, so that a child's bounds drive the
 * position of its container. doExecute records the owner's position and the element's size. It
 * does not record child positions, bendpoints or the border style, so those maps stay empty and no
 * border post-processors are built. The inherited doRedo and doUndo then run through the
 * overridden setSize and setPosition. Each pass adds a dimension binding for the owner, and for a
 * DataListComponent owner also bindings for its header and data row.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Bounds Op, selected when the target has a container role.
 *
 */
public class GroupBoundsOperation extends BoundsOperation {

    /**
     * When true, getSourceModels and getTargetModels both return only the owner element instead of
     * the inherited lists.
     */
    private boolean nested;

    // Constructors.

    /**
     * Constructor.
     *
     * @param target   The target component.
     * @param size     Size.
     * @param position Position.
     */
    public GroupBoundsOperation(ModelElement target, Size size, Point position) {
        super(target, size, position);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Store old size.
        oldPosition = ((AbstractStyledComponent) getOwnerElement()).getPosition();
        // Size is read from the element while position is read from the owner, matching where
        // setSize and setPosition write.
        oldSize = ((AbstractStyledComponent) getElement()).getSize();
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The base undo runs first, and the owner bindings are appended after its entries.
        TaskStatus result = super.doUndo();

        // Refresh sizes.
        addRedoEntry(new Binding(getOwnerElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        // For a DataListComponent, its first and second elements also get dimension bindings, along
        // with the container's.
        if (getOwnerElement() instanceof DataListComponent) {
            DataListComponent group = (DataListComponent) getOwnerElement();
            addRedoEntry(new Binding(group.getHeader(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
            addRedoEntry(new Binding(group.getDataRow(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }

        return result;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        TaskStatus result = super.doRedo();

        // Refresh sizes.
        addUndoEntry(new Binding(getOwnerElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        // A DataListComponent owner gets dimension bindings for its header and data row in
        // addition to its own.
        if (getOwnerElement() instanceof DataListComponent) {
            DataListComponent group = (DataListComponent) getOwnerElement();
            addUndoEntry(new Binding(group.getHeader(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
            addUndoEntry(new Binding(group.getDataRow(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }

        return result;
    }

    /**
     * Moves the parent component rather than the target, so undo restores the owner's recorded
     * position.
     */
    @Override
    protected void setPosition(Point position) {
        ((AbstractStyledComponent) getOwnerElement()).setPosition(position);
    }

    /**
     * Writes only the element's size and ignores oldSize.
     */
    @Override
    protected void setSize(Size oldSize, Size newSize) {
        ((AbstractStyledComponent) getElement()).setSize(newSize);
    }

    /**
     * Method used to make the container a nested group.
     *
     * @param nested If the group is nested.
     */
    public void setNested(boolean nested) {
        this.nested = nested;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // A nested group reports only its owner as the source model.
        if (nested) {
            List<ModelElement> sources = new ArrayList<ModelElement>();
            sources.add(getOwnerElement());
            return  sources;
        }
        return super.getSourceModels();
    }

    @Override
    public List<ModelElement> getTargetModels() {
        if (nested) {
            List<ModelElement> targets = new ArrayList<ModelElement>();
            targets.add(getOwnerElement());
            return  targets;
        }
        return super.getTargetModels();
    }

    /**
     * The cast is to CanvasComponentModel; the parent component it returns is used for position
     * writes and bindings.
     */
    @Override
    protected ModelElement getOwnerElement() {
        // The target must be a PropertyHolder; its container is the owner.
        return ((CanvasComponentModel) getElement()).getParentComponent();
    }
}
