/*
 * Pairs an operation with a done flag and its owning MenuFileNewSwitchOperation, storing the
 * values with no behavior of its own.
 */
package com.synezo.evc.operations.actions;

import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

class InfoStack {

    /**
     * Final, unlike the other two fields, which stay reassignable.
     */
    final MenuFileNewSwitchOperation owner;

    protected Operation operation;

    protected boolean done;

    public InfoStack(MenuFileNewSwitchOperation owner, Operation operation, boolean done) {
        super();
        this.owner = owner;
        this.operation = operation;
        this.done = done;
    }
}
