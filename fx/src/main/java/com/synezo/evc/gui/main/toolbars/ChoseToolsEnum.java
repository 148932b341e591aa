/*
 * Holds two fixed references per constant, set once by the constructor and read back by the two
 * getters, with no lookup methods of its own.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gef.models.ToolType;

/**
 * Links each selectable tool to the ToolType it sets and the action command that activates it.
 */
public enum ChoseToolsEnum {
    ARROW(ToolType.SELECTION_TOOL, ActionCommandEnum.ACTIVATE_SELECT_TOOL),
    ARROW_WHITE(ToolType.DIRECT_SELECTION_TOOL, ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL),
    /**
     * ACTIVATE_PAN_TOOL is the one command here that carries ModeKeyReleaseHandler rather than
     * ActionHandler.
     */
    PAN(ToolType.PAN_TOOL, ActionCommandEnum.ACTIVATE_PAN_TOOL),
    SLICE(ToolType.SLICE_TOOL, ActionCommandEnum.ACTIVATE_SLICE_TOOL),
    ERASE(ToolType.ERASE_TOOL, ActionCommandEnum.ACTIVATE_ERASE_TOOL),
    CLONE_STYLE(ToolType.COPY_STYLE_TOOL, ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL),
    CLONE_EVENTS(ToolType.COPY_EVENTS_TOOL, ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL),
    CROP(ToolType.CROP_IMAGE_TOOL, ActionCommandEnum.ACTIVATE_CROP_IMAGE_TOOL),
    /**
     * PATH_EDIT shares ACTIVATE_DIRECT_SELECT_TOOL with ARROW_WHITE, so a lookup from command back
     * to tool finds two matches and has to decide by order or by ToolType.
     */
    PATH_EDIT(ToolType.PATH_EDIT_TOOL, ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL);

    private ToolType toolType;
    private ActionCommandEnum actionCommandEnum;

    ChoseToolsEnum(ToolType toolType, ActionCommandEnum actionCommandEnum) {
        this.toolType = toolType;
        this.actionCommandEnum = actionCommandEnum;
    }

    public ActionCommandEnum getActionCommandEnum() {
        return actionCommandEnum;
    }

    public ToolType getToolType() {
        return toolType;
    }
}
