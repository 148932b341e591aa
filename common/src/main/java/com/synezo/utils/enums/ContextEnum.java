/*
 * Maps each constant to an Eclipse UI context id string, read back through getID; GLOBAL points at
 * the platform's standard dialog-and-window context rather than an app-specific one.
 */
package com.synezo.utils.enums;

public enum ContextEnum {
    GLOBAL("org.eclipse.ui.contexts.dialogAndWindow"),
    PROJECT("com.synezo.evc.gui.main.context.project"), //NOSONAR
    EMPTY("com.synezo.evc.gui.main.context.empty"),
    NON_EDIT("com.synezo.evc.gui.main.context.nonEdit"),
    USER_INTERFACE("com.synezo.evc.gui.main.context.UserInterface"),
    SCENARIOS("com.synezo.evc.gui.main.context.Scenarios"),
    VIEWER_EDITOR("com.synezo.evc.gui.main.context.UserInterfaceAndScenarios");

    private String contextId;

    private ContextEnum(String contextId) {
        this.contextId = contextId;
    }

    public String getID() {
        return this.contextId;
    }
}
