/*
 * Selection policy whose show and hide hooks do nothing, so selecting a folder row adds no figure
 * feedback.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

class FolderSelectionEditPolicy extends SelectionEditPolicy {
    final FolderEditPart owner;

    FolderSelectionEditPolicy(FolderEditPart owner) {
        super();
        this.owner = owner;
    }

    protected void hideSelection() {
    }

    protected void showSelection() {
    }
}
