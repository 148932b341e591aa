/*
 * Gives each panel tag constant a fixed text label, which toString returns in place of the
 * constant's name. For example, W_TOOL_COLUMS prints as "cols" and LAYOUT_EDITOR as
 * "LayoutEditor".
 */
package com.synezo.evc.model.libraries;

public enum EPanelTags {

    LAYOUT_EDITOR ("LayoutEditor"),
    ACTIVITY_SCENARIO_EDITOR ("ActivityScenariosDiagramEditor"),
    W_TOOL_CATEGORY ("widgetCategory"),
    W_TOOL_GROUP ("widgetGroup"),
    W_TOOL_DEFAULT_GROUP ("widgetDefaultGroup"),
    W_TOOL ("widget"),
    W_TOOL_NAME ("name"),
    W_TOOL_VERTIVAL ("vertical"),
    W_USER_TOOL_TITLE ("title"),
    W_USER_TOOL_ICON ("icon"),
    W_USER_TOOL_IITEM ("iitem"),
    W_USER_EVENTS ("events"),
    W_TOOL_COLUMS ("cols"),
    W_EXP_TOOL_TYPE ("type");

    private String label;

    EPanelTags (String label)
    {
        this.label = label;
    }

    public String toString() {
        return label;
    }

}
