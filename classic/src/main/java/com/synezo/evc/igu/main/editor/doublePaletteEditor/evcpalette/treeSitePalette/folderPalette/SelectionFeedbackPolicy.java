/*
 * Fills the selection feedback role of a ScreenItemPart with a policy that draws nothing, so
 * selecting a screen item adds no GEF figures and only the Tree's own highlight shows.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

class SelectionFeedbackPolicy extends SelectionEditPolicy
{
    final ScreenItemPart ownerPart;

    SelectionFeedbackPolicy(ScreenItemPart part)
	{
		this.ownerPart = part;
	}

    /**
     * Does not do anything.
     * @see org.eclipse.gef.editpolicies.SelectionEditPolicy#hideSelection()
     */
    @Override
    protected void hideSelection()
    {
    }

    /**
     * Does not do anything.
     * @see org.eclipse.gef.editpolicies.SelectionEditPolicy#showSelection()
     */
    @Override
    protected void showSelection()
    {
    }
}
