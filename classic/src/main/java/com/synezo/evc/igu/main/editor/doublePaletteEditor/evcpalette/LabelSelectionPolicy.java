/*
 * Gives selection feedback on a palette node's label: selected shows white text on an opaque
 * royal-blue fill, and deselected shows black text with no fill.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ColorConstants;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationSelectionEditPolicy;

class LabelSelectionPolicy extends NavigationSelectionEditPolicy{
	final PaletteNodePart owner;
	LabelSelectionPolicy(PaletteNodePart aOwner) {
		super();
		owner = aOwner;
	}

	protected void showSelection() {
		owner.label.setBackgroundColor(GefResources.ROYAL_BLUE);
		owner.label.setForegroundColor(ColorConstants.white);
		owner.label.setOpaque(true);
	}

	protected void hideSelection() {
		// The blue background stays set but is not painted once the label is no longer opaque.
		owner.label.setOpaque(false);
		owner.label.setForegroundColor(ColorConstants.black);
	}
}
