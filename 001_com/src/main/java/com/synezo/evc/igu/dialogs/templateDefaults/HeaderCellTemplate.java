package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.LnFListadoCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look and feel of a list header cell.
 */
public class HeaderCellTemplate extends TemplateDefault {

	/**
	 * Created once when the class loads and shared by every instance.
	 */
	private static final Image headerIcon = EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "EVCConstants icons" + File.separator + "ListHeader.gif" ).createImage();
	
	@Override
	protected LookNFeel createLookNFeel() {
		// Same look type as RowCellTemplate, so the width is locked here too. Only the label and
		// the icon differ.
		return new LnFListadoCell();
	}

	@Override
	public LnFListadoCell buildLookNFeel(){
		return (LnFListadoCell) super.buildLookNFeel();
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
