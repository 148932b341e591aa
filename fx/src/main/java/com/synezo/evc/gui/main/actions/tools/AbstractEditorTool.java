package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Action that switches the tool mode of the active editor's viewer.
 */
public class AbstractEditorTool extends Action {

    /**
     * Mode applied by run. A null mode makes the tool unavailable.
     */
    private ToolType mode;

    public AbstractEditorTool(final ToolType mode) {
        this.mode = mode;
    }

    @Override
    public ActionStatus run() {
        // Subclasses change where the mode is applied by overriding setMode. Run always reports
        // OK.
        setMode(mode);
        return ActionStatus.OK;
    }

    /**
     * Determines if a tool is available or not.
     *
     * @return if the tool is available or not
     */
    @Override
    public boolean isAvailable() {
        if (mode != null) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the active editor is not a viewer editor, has no split pane, or has no
     * mode adapter.
     */
    protected void setMode(final ToolType newMode) {
        if (getRootViewer() != null) {
            ToolStateModel modeAdapter = getRootViewer()
                .getAdapter(ToolStateModel.class);
            if (modeAdapter != null) {
                ToolStateModel adapter = modeAdapter;
                adapter.setRequestedTool(newMode);
            }
        }
    }

    /**
     * Reads the current mode without using it and changes no state.
     */
    protected void commitMode() {
        if (getRootViewer() != null) {
            ToolStateModel modeAdapter = getRootViewer()
                .getAdapter(ToolStateModel.class);
            if (modeAdapter != null) {
                modeAdapter.getRequestedTool();
            }
        }
    }


    /**
     * Get the root viewer from the focused editor.
     *
     * @return the root viewer
     */
    protected IViewer getRootViewer() {
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if (editor instanceof AbstractViewerEditor) {
            AbstractViewerEditor abstractEditor = (AbstractViewerEditor) editor;

            if (abstractEditor.getViewer() != null) {
                return abstractEditor.getViewer();
            }
        }
        return null;
    }

    /**
     * The element the tool creates; null for tools that create none.
     */
    public Object getCreatedObject() {
        return null;
    }

    @Override
    public MetricActionNames getMetricName() {
        // No metric name is given for any tool.
        return null;
    }
}
