/*
 * Locks one canvas element with LockType.ALL and remembers whether it was locked before. undo
 * restores ALL or NONE from that flag, so it must follow execute.
 */
package com.synezo.evc.gef.documentation;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;

public class SetFlagCommand extends CanvasAction{
    private ModelElement target;
    /**
     * Set only in execute; the target must be an ActionComponent, or the casts throw
     * ClassCastException.
     */
    private boolean previous;

    public SetFlagCommand(AbstractCanvas canvas, ModelElement target) {
        super(canvas);
        this.target = target;
    }

    @Override
    public void execute() {
        previous = ((ActionComponent) target).isLocked();
        ((ActionComponent) target).setLockType(LockType.ALL);
    }

    @Override
    public void undo() {
        ((ActionComponent) target).setLockType(previous ? LockType.ALL : LockType.NONE);
    }
}
