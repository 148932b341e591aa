/*
 * Selection tool whose mode switch can also clear the selection. When exactly one element is
 * selected, the style model is unlocked, and that element is a path whose sub-paths are all
 * closed, the selection model is reset. The requested tool is then set on the viewer's
 * ToolStateModel. The viewer comes from the same current-editor lookup as getRootViewer.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.utils.status.ActionStatus;

public class SelectTool extends AbstractEditorTool {

    /**
     * Default constructor.
     */
    public SelectTool() {
        super(ToolType.SELECTION_TOOL);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.select");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.SELECT_TOOL.getShortcut();
    }

    @Override
    public String getHelpText() {
        return ImageResources.SELECT_ICON.name().toLowerCase();
    }

    @Override
    public ActionStatus run() {
        // This delegates to the base run, which calls the setMode override below.
        return super.run();
    }

    @Override
    protected void setMode(final ToolType newMode) {
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if (editor instanceof AbstractViewerEditor) {
            AbstractViewerEditor abstractEditor = (AbstractViewerEditor) editor;

            if (abstractEditor.getViewer() != null) {
                ElementSelectionModel adapter = abstractEditor.getViewer().getAdapter(
                    ElementSelectionModel.class);
                StyleModel propertyAdapter = abstractEditor.getViewer().getAdapter(
                    StyleModel.class);
                // All four conditions must hold before the selection is reset. A missing adapter
                // skips the reset but not the mode request.
                if (adapter != null && propertyAdapter != null && adapter.getSelectedElements().size() == 1
                    && isSinglePathSelected(adapter, propertyAdapter)) {
                    // The reset happens before the tool request, so the new mode starts with
                    // nothing selected.
                    adapter.reset();
                }

                ToolStateModel modeAdapter = abstractEditor.getViewer().getAdapter(ToolStateModel.class);
                if (modeAdapter != null) {
                    modeAdapter.setRequestedTool(newMode);
                }
            }
        }
    }

    protected boolean isSinglePathSelected(final ElementSelectionModel selectionAdapter,
            final StyleModel propertyAdapter) {
        // A locked style model never causes a reset.
        if (!propertyAdapter.isLocked()
            && selectionAdapter.getSelectedElements().get(0) instanceof PathModel) {
            PathModel path = (PathModel) selectionAdapter.getSelectedElements().get(0);
            // allMatch on an empty stream returns true, so a path with no sub-paths counts as
            // closed. A path with two closed sub-paths and one open one returns false and keeps
            // the selection.
            if (path.getSubPaths().stream().allMatch(PathUtils::isClosed)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("MainToolbar.chosetools.select");
    }
}
