/*
 * Palette selection policy that only holds its canvas palette entry owner and inherits all
 * selection behaviour.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.PaletteSelectionPolicy;

class SectionSelectionPolicy extends PaletteSelectionPolicy
{
	final CanvasPaletteEntryPart	owner;


	SectionSelectionPolicy(final CanvasPaletteEntryPart owner)
	{
		this.owner = owner;
	}

}
