/*
 * Forwards workbench selection changes to EditorSwitcherPanel, which selects the switcher entry
 * matching the editor type of the part whose selection changed.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

class EditorSelectionListener implements ISelectionListener {

    final EditorSwitcherPanel owner;

    /**
     * Constructor.
     */
    EditorSelectionListener( EditorSwitcherPanel theOwner ) {
        owner = theOwner;
    }

    public void selectionChanged( IWorkbenchPart part, ISelection selection ) {
        // Null parts are ignored. Any other part is cast to IEVCEditor, so a part of another type
        // would throw ClassCastException.
        if (part != null) {
            EditorSwitcherPanel.doSelectEditor(owner, ((IEVCEditor) part).getEditorType());
        }
    }

}
