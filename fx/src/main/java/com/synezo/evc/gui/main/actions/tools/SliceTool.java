package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Puts the viewer in slice mode, where a dragged area becomes a slice.
 */
public class SliceTool extends AbstractEditorTool {

    public SliceTool() {
        super(ToolType.SLICE_TOOL);
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.SLICE_TOOL.getShortcut();
    }
}
