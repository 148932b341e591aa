/*
 * Zoom tool: it requests ZOOM_TOOL through the base action and supplies its menu label and
 * shortcut text.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

public class ZoomTool extends AbstractEditorTool {

    /**
     * Default constructor.
     */
    public ZoomTool() {
        super(ToolType.ZOOM_TOOL);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.zoomtool.zoom");
    }

    @Override
    public String getShortcutText() {
        // No help text or tooltip is overridden here, so those come from the base action.
        return ShortcutEnum.ZOOM_TOOL_ACTION.getShortcut();
    }
}
