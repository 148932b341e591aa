package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Puts the viewer in direct selection mode, where the elements inside groups are picked.
 */
public class DirectSelectTool extends AbstractEditorTool {

    public DirectSelectTool() {
        super(ToolType.DIRECT_SELECTION_TOOL);
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.DIRECT_SELECT_TOOL.getShortcut();
    }
}
