package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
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
public class ContainerBoundsOperation extends BoundsOperation {

    /**
     * When set, the source model is the canvas itself and the target model is its owner.
     */
    private boolean nested;
    /**
     * Owner size applied when the canvas changes size; oldSize2 keeps the owner size from before
     * execution.
     */
    private Size newSize2;
    private Size oldSize2;

    // Constructors.

    /**
     * Constructor.
     *
     * @param target   The target component.
     * @param size     Size.
     * @param position Position.
     * @param size2    Size passed to the owning group when the size changes.
     */
    public ContainerBoundsOperation(ModelElement target, Size size, Point position, Size size2) {
        super(target, size, position);
        this.newSize2 = size2;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Store old size.
        oldPosition = ((AbstractStyledComponent) getOwnerElement()).getPosition();
        // The target must be a CanvasComponentModel. Position comes from the owner because setPosition
        // moves the owner, and the owner size is stored so undo can hand it back to resizeCanvas.
        oldSize2 = ((CanvasComponentModel) getElement()).getParentComponent().getSize();
        oldSize = ((AbstractStyledComponent) getElement()).getSize();
        // Child positions and bendpoints are not loaded here, so those maps stay empty.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        TaskStatus result = super.doUndo();

        // Refresh sizes.
        addRedoEntry(new Binding(getOwnerElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        return result;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The owner's dimension binding is added after the base bindings, on both redo and undo.
        TaskStatus result = super.doRedo();

        // Refresh sizes.
        addUndoEntry(new Binding(getOwnerElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        return result;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Position belongs to the owning group, not to the canvas.
     */
    @Override
    protected void setPosition(Point position) {
        ((CanvasComponentModel) getElement()).getParentComponent().setPosition(position);
    }

    @Override
    protected void setSize(Size oldSize, Size newSize) {
        // When the requested size equals the size captured at execution, as on undo, the owner
        // goes back to oldSize2; otherwise it takes newSize2.
        ((AbstractStyledComponent) getElement()).setSize(newSize);
        ((CellGroup) getOwnerElement()).resizeCell((TextCell) getElement(), oldSize, newSize,
                                          newSize.equals(this.oldSize) ? oldSize2 : newSize2);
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
    public List<ModelElement> getSourceModels() {
        if (nested) {
            List<ModelElement> sources = new ArrayList<ModelElement>();
            sources.add(getTarget());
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

    @Override
    protected ModelElement getOwnerElement() {
        return ((CanvasComponentModel) getElement()).getParentComponent();
    }
}
