/*
 * Move navigation policy that gives, as its host figure, the content figure
 * BusinessObjectPaletteEditPart.getContentFigure returns for the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveNavigationPolicy;

import org.eclipse.draw2d.IFigure;

class ShowFigureTool extends MoveNavigationPolicy
{
	final BusinessObjectPaletteEditPart	owner;


	ShowFigureTool(final BusinessObjectPaletteEditPart aOwner)
	{
		this.owner = aOwner;
	}


	/*
	 * @see
	 * com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveNavigationPolicy
	 * #getHostFigure2()
	 */
	@Override
	protected IFigure getHostFigure2()
	{
		return BusinessObjectPaletteEditPart.getContentFigure(this.owner);
	}
}
