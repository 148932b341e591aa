package com.synezo.evc.operations.gui.clip;
import com.synezo.evc.model.actions.GroupContainer;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.gui.ReparentChildrenOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Redo removes the clipping from a clip container and reparents its children. Undo marks the
 * source as clipped again.
 */
public class ClipWrapCommand extends ReparentChildrenOperation {
    private GroupContainer clipContainer;
    private ClippableComponent clipSource = null;
    private ClippableComponent clipTarget = null;

    /**
     * @param target the clip container this operation works on
     */
    public ClipWrapCommand(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured once so redo and undo act on the same pair. The source must be non-null,
        // because redo uses it unchecked.
        clipSource = getTarget().getStartPoint();
        clipTarget = (ClippableComponent) getTarget().getEndPoint();
        return super.doExecute();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        clipSource.setClipped(false);

        if (clipTarget != null) {
            // The clip target must be a ModelElement for this cast.
            addUndoEntry(new Binding((ModelElement) clipTarget, "p_lost_clipping"));
        }

        // the target of clip could have been dropped in a clip
        if (getTarget().getEndPoint() instanceof ClippingMask) {
            // Instead of reparenting through super, the moved children go into a new container
            // around the clip target. Its parent is the owner it is inserted into below (the clip
            // target itself moves into it).
            clipContainer = new GroupContainer(getTarget().getActionType());
            // The new container is inserted at the clip container's current index in its owner.
            int idx = targetContainer.getSiteComponent().indexOf(getTarget());
            for (ActionComponent ac : movedChildren) {
                // move the action context to the new container
                getTarget().removeChild(ac);
                clipContainer.addChild(ac);
                // Each moved child records its positioning style, its removal from the old parent
                // and its addition to the target container.
                addUndoEntry(new Binding(ac, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
                addUndoEntry(new Binding(getTarget(), "remove child"));
                addUndoEntry(new Binding(targetContainer, "add child"));

                ac.setParent(clipContainer);
            }
            targetContainer.insertChild(clipContainer, idx);

            // Returns without calling super.doRedo, so the parent's reparenting is skipped on this
            // path.
            return TaskStatus.OK;
        }
        
        return super.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The source is clipped again before super restores the children.
        clipSource.setClipped(true);
        return super.doUndo();
    }

    @Override
    public ClippingMask getTarget() {
        return (ClippingMask) super.getTarget();
    }
}
