/*
 * Makes the section edit an LnFTableCell default look, titled by the cell key. When applyLookNFeel
 * in the base class is given a look of that type, it makes the dimension editor read-only.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look and feel of a table cell.
 */
public class CellTemplate extends TemplateDefault {

	/**
	 * Created once when the class initializes and shared by every instance. The path is joined
	 * with the platform file separator.
	 */
	private static final Image cellIcon = EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "EVCConstants icons" + File.separator + "TableCell.gif" ).createImage();
	
	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new LnFTableCell();
	}

	@Override
	public LnFTableCell buildLookNFeel(){
		return (LnFTableCell) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("cell");
	}

	@Override
	protected Image getIcon() {
		return cellIcon;
	}

}
