package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Mouse listener for the site map tool
 */
class SiteMapMouseListener implements MouseListener
{

	final SiteMapToolEditPart	owner;


	/**
	 * Constructor
	 *
	 * @param aSiteMapToolEPart
	 */
	SiteMapMouseListener(final SiteMapToolEditPart aSiteMapToolEPart)
	{
		this.owner = aSiteMapToolEPart;
	}


	/**
	 * Selection is requested through an EditorManager property change with a null old value and
	 * this tool's model as the new value; release and double click are ignored.
	 */
	@Override
	public void mousePressed(final MouseEvent arg0)
	{
		// Request the selection of the siteMap model
		EditorManager.getInstance().firePropertyChange("_selectSiteMap", null,
				this.owner.getModel());
	}


	@Override
	public void mouseReleased(final MouseEvent arg0)
	{
		// Nothing
	}


	@Override
	public void mouseDoubleClicked(final MouseEvent arg0)
	{
		// Nothing
	}

}
