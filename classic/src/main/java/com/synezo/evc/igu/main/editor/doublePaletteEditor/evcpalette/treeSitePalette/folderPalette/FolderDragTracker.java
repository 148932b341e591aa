/*
 * Drag tracker for a folder row, built on the navigation tool. It treats only the owning part as
 * the operation set and switches to the canvas viewer in debug, hint or compact mode. A plain
 * left-click release with no drop target opens the item, and a left double-click with no target
 * sends a direct-edit request to the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;

class FolderDragTracker extends NavigationStateTool {
    final EditPart owner;

    FolderDragTracker(EditPart owner, EditPart sourceEditPart) {
        super(sourceEditPart);
        this.owner = owner;
    }

    protected EditPartViewer getCurrentViewer() {
        if (GefUtilities.debugMode || GefUtilities.showHints || GefUtilities.compactMode) {
            // In any of these three modes the tracker works against the canvas viewer from
            // EditorManager instead of its own viewer.
            return EditorManager.getCanvasViewer();
        }
        return super.getCurrentViewer();
    }

    protected List collectOperationParts() {
        // Only the owner is used, whatever else is selected in the tree.
        final List paletteEditParts = new ArrayList();
        paletteEditParts.add(owner);
        return paletteEditParts;
    }

    protected boolean handleButtonUp(int button) {

        // This case needs a left-button release with no target edit part, on a source part that
        // has a parent.
        if (button == 1 && getTargetEditPart() == null && getSourceEditPart().getParent() != null) {
            // On the Mac platform, opening is skipped while the tool is in state 8.
            if (!GefUtilities.macPlatform || !isInState(8)) {
                performOpen();
            }
        }
        return super.handleButtonUp(button);
    }

    protected boolean handleDoubleClick(int button) {
        // This is a left double-click with no target under the pointer; the request goes to the
        // owner, which FolderEditPart handles by opening direct edit.
        if (button == 1 && this.getTargetEditPart() == null) {
            SelectionRequest request = new SelectionRequest();
            request.setType(RequestConstants.REQ_DIRECT_EDIT);
            owner.performRequest(request);
        }
        return super.handleDoubleClick(button);
    }

}
