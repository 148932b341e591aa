/*
 * Panel that belongs to a tree node part and reports a shortened form of that part's palette entry
 * label.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Insets;

class PaletteLabelFigure extends Panel {

	final TreeNodeEditPart owner;
	
	PaletteLabelFigure(TreeNodeEditPart owner) {
		this.owner = owner;
	}

	public Insets getInsets() {
		// Adds a 2-pixel margin below the content only; top, left and right are zero.
		return new Insets(0, 0, 2, 0);
	}

	public String getDisplayLabel() {
		// Cuts the label before the parenthesis and also drops the character just before it. For
		// example, "Button (3)" has '(' at index 7, so substring(0, 6) gives "Button".
		if (owner.getPaletteEntry().getLabel().contains("(")) {
			return owner.getPaletteEntry().getLabel().substring(0, owner.getPaletteEntry().getLabel().indexOf('(') - 1);
		} else {
			return owner.getPaletteEntry().getLabel();
		}
	}

}
