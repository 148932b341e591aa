package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Puts the viewer in pan mode, where dragging moves the view. While a key holds it (activate on
 * press, release on release) the tool used before the pan comes back on release.
 */
public class PanTool extends AbstractEditorTool {

    private IViewer viewer;

    public PanTool() {
        super(ToolType.PAN_TOOL);
    }

    /**
     * Pans this viewer instead of the focused editor's.
     */
    public void setViewer(IViewer viewer) {
        this.viewer = viewer;
    }

    public void activate() {
        run();
    }

    /**
     * Gives the viewer back the tool it had before the pan.
     */
    public void release() {
        IViewer target = getRootViewer();
        if (target != null) {
            ToolStateModel modeAdapter = target.getAdapter(ToolStateModel.class);
            if (modeAdapter != null && modeAdapter.getRequestedTool() == ToolType.PAN_TOOL) {
                modeAdapter.restoreEffectiveTool();
            }
        }
    }

    @Override
    protected IViewer getRootViewer() {
        return viewer != null ? viewer : super.getRootViewer();
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PAN_TOOL_ACTION.getShortcut();
    }
}
