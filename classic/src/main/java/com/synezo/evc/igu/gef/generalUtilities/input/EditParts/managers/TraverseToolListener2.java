/*
 * In preview mode, the password editor's traverse listener sends each traversal, such as Tab, to
 * the active tool as a key-up for the password manager's edit part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseToolListener2 implements TraverseListener {
    final PasswordCellEditManager owner;

    TraverseToolListener2(PasswordCellEditManager we) {
        owner = we;
    }

    public void keyTraversed(TraverseEvent event) {
        ((SimulateTool) (EditorManager.getEditor(
                        EditorType.USER_INTERFACE).getEditDomain().getActiveTool())).
                handleKeyUpFor(event, PasswordCellEditManager.getEditPartOf(this.owner));
        // Cancelling the traversal keeps focus in the editor, so the tool alone handles the key.
        // The active tool must be a SimulateTool.
        event.doit = false;
    }
}
