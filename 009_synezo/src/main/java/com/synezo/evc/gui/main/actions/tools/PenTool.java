package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ModeAdapter;
import com.synezo.evc.gef.models.ToolMode;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.EditorSelectionHelper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

/**
 * Pen drawing tool. Choosing it again switches back to select, and it is never offered in scenario
 * viewers.
 */
public class PenTool extends AbstractEditorTool implements EditorSelectionHelper {

    /**
     * Default constructor.
     */
    public PenTool() {
        super(ToolMode.PEN);
    }

    @Override
    protected void setMode(final ToolMode newMode) {

        // If the viewer is already in the requested mode, it goes back to select instead of
        // applying the mode again, so the tool works as a toggle.
        if (getSelectedWidgets() != null) {
            ModeAdapter modeAdapter = ((ModeAdapter) getSelectedWidgets()
                .getAdapter(ModeAdapter.class));
            if (modeAdapter != null && modeAdapter.getMode().equals(newMode)) {
                super.setMode(ToolMode.SELECT);
                return;
            }
        }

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
        // Scenario viewers always report the tool as unavailable, whatever the base check returns.
        if (getTarget() instanceof ScenarioViewer) {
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
