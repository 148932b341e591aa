/*
 * Three named action contexts, each holding a fixed dotted context id that getContextName returns
 * unchanged.
 */
package com.synezo.evc.igu.main;

public enum ActionContext {

    GLOBAL("com.synezo.evc.globalActionsContext"), EDIT("com.synezo.evc.editContext"), CAN_SIMULATE("com.synezo.evc.canSimulate");

    private String contextName;

    ActionContext(String ctxName) {
        this.contextName = ctxName;
    }

    public String getContextName() {
        return contextName;
    }
}
