package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gef.models.ToolMode;

/**
 * Links each selectable tool to the ToolMode it sets and the action command that activates it.
 */
public enum ChoseToolsEnum {
    ARROW(ToolMode.SELECT, ActionCommandEnum.ACTIVATE_SELECT_TOOL),
    ARROW_WHITE(ToolMode.DIRECT_SELECT, ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL),
    PAN(ToolMode.PAN, ActionCommandEnum.ACTIVATE_PAN_TOOL),
    SLICE(ToolMode.SLICE, ActionCommandEnum.ACTIVATE_SLICE_TOOL),
    ERASE(ToolMode.ERASE, ActionCommandEnum.ACTIVATE_ERASE_TOOL),
    CLONE_STYLE(ToolMode.COPY_STYLE, ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL),
    CLONE_EVENTS(ToolMode.COPY_EVENTS, ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL),
    CROP(ToolMode.CROP, ActionCommandEnum.ACTIVATE_CROP_IMAGE_TOOL),
    /**
     * PATH_EDIT shares the direct-select command with ARROW_WHITE. Looking up a tool by its
     * command alone therefore cannot tell these two apart.
     */
    PATH_EDIT(ToolMode.PATH_EDIT, ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL);

    private ToolMode toolType;
    private ActionCommandEnum actionCommandEnum;

    ChoseToolsEnum(ToolMode toolType, ActionCommandEnum actionCommandEnum) {
        this.toolType = toolType;
        this.actionCommandEnum = actionCommandEnum;
    }

    public ActionCommandEnum getActionCommandEnum() {
        return actionCommandEnum;
    }

    public ToolMode getToolType() {
        return toolType;
    }
}
