/*
 * A navigation move tool whose host figure is the icon figure of the business-object edit part
 * that owns it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.IFigure;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationMoveTool;

class PaletteNavigationTool
	extends NavigationMoveTool
{
	final BusinessObjectPaletteEditPart owner;
	PaletteNavigationTool(BusinessObjectPaletteEditPart aOwner) {
		super();
		owner = aOwner;
	}
	
/**
 * 
 * @return the image figure of the owning edit part
 */
@Override
protected IFigure getHostFigure() {
		return owner.iconFigure;
	}

}
