/*
 * Pen tool that toggles: run asks for the pen mode, and setMode turns a repeated pen request into
 * a return to selection. The tool is hidden in scenario viewers.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.EditorSelectionHelper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

public class PenTool extends AbstractEditorTool implements EditorSelectionHelper {

    /**
     * Default constructor.
     */
    public PenTool() {
        super(ToolType.PEN_TOOL);
    }

    @Override
    protected void setMode(final ToolType newMode) {

        if (getRootViewer() != null) {
            ToolStateModel modeAdapter = getRootViewer()
                .getAdapter(ToolStateModel.class);
            // If the pen is already the requested tool, asking for it again switches to
            // SELECTION_TOOL. From the selection tool, the same call gives PEN_TOOL.
            if (modeAdapter != null && modeAdapter.getRequestedTool().equals(newMode)) {
                super.setMode(ToolType.SELECTION_TOOL);
                return;
            }
        }

        // With no root viewer or no ToolStateModel, the request goes to the base class unchanged,
        // which then does nothing.
        super.setMode(newMode);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.pen");
    }

    @Override
    public String getHelpText() {
        return ImageResources.PEN_ICON.name().toLowerCase();
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailable = super.isAvailable();
        // In a ScenarioViewer the tool is unavailable whatever the base result.
        if (getTargetViewer() instanceof ScenarioViewer) {
            return false;
        }

        return isAvailable;
    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("PenTool.Tooltip");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PEN_TOOL.getShortcut();
    }
}
