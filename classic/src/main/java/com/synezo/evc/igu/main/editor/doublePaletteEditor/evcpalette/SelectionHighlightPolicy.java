/*
 * Selection policy for a legacy palette item part. It shows selection by making the owner's label
 * an opaque royal-blue box with white text. It hides selection by making the label transparent
 * with black text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SelectionHandlesPolicy;

import org.eclipse.draw2d.ColorConstants;

class SelectionHighlightPolicy extends SelectionHandlesPolicy
{
	final LegacyPaletteItemPart	owner;


	SelectionHighlightPolicy(final LegacyPaletteItemPart owner)
	{
		this.owner = owner;
	}


	/**
	 * @see org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy#showSelection()
	 */
	@Override
	protected void showSelection()
	{
		this.owner.label.setBackgroundColor(GefUtilities.royalBlue);
		this.owner.label.setForegroundColor(ColorConstants.white);
		this.owner.label.setOpaque(true);
	}


	/**
	 * @see org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy#hideSelection()
	 */
	@Override
	protected void hideSelection()
	{
		// The background colour is left as it was: a non-opaque draw2d figure does not paint its
		// background, so it need not be reset.
		this.owner.label.setOpaque(false);
		this.owner.label.setForegroundColor(ColorConstants.black);
	}

}
