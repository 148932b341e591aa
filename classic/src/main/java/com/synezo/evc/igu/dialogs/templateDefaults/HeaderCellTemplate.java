/*
 * Makes the section edit a ListadoCellLookAndFeel default look for list header cells, with its own
 * icon. When a look of that type is applied, the base class disables width editing in the
 * dimension editor while height stays editable.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look and feel of a list header cell.
 */
public class HeaderCellTemplate extends TemplateDefault {

	/**
	 * One image is created when the class initializes and shared by every header cell section; its
	 * path uses the platform file separator.
	 */
	private static final Image headerIcon = EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "EVCConstants icons" + File.separator + "ListHeader.gif" ).createImage();
	
	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new ListadoCellLookAndFeel();
	}

	@Override
	public ListadoCellLookAndFeel buildLookNFeel(){
		return (ListadoCellLookAndFeel) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("headerCell");
	}

	@Override
	protected Image getIcon() {
		return headerIcon;
	}
	
}
