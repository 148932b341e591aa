/*
 * Hands each traversal of a styled text cell editor to its key-release handling, then refreshes
 * the editor's copy, delete and select-all enablement so the actions follow the new caret and
 * selection.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class StyledTextTraverseListener implements TraverseListener {
    final StyledTextCellEditor owner;

    StyledTextTraverseListener(StyledTextCellEditor owner) {
        this.owner = owner;
    }

    public void keyTraversed(TraverseEvent traverseEvent) {
        StyledTextCellEditor.handleKeyRelease(owner, traverseEvent);
        // Once the key handling has run, the control may be null or disposed, so the enablement
        // refreshes stop here.
        if (owner.getControl() == null || owner.getControl().isDisposed()) {
            return;
        }
        owner.updateCopyEnablement();
        owner.updateDeleteEnablement();
        owner.updateSelectAllEnablement();
    }
}
