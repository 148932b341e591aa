/*
 * In preview mode, the password editor's key listener hands every key release except Tab to the
 * user interface editor's active tool, together with the password manager's edit part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class KeyReleaseToolListener2 implements KeyListener {
    final PasswordCellEditManager owner;

    KeyReleaseToolListener2(PasswordCellEditManager we) {
        owner = we;
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        // Tab reaches the tool through TraverseToolListener2, which is registered with this
        // listener. The active tool must be a SimulateTool or the cast throws.
        if (event.keyCode != SWT.TAB) {
            ((SimulateTool) (EditorManager.getEditor(
                            EditorType.USER_INTERFACE).getEditDomain().getActiveTool())).
                    handleKeyUpFor(event, PasswordCellEditManager.getEditPartOf(this.owner));
        }
    }
}
