package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.LnFListadoCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look and feel of a list row cell.
 */
public class RowCellTemplate extends TemplateDefault {

	/**
	 * Created once when the class loads and shared by every instance.
	 */
	private static final Image rowCellIcon = EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "EVCConstants icons" + File.separator + "ListCell.gif" ).createImage();
	
	@Override
	protected LookNFeel createLookNFeel() {
		// As an LnFListadoCell, this look makes applyLookNFeel disable width editing in the
		// dimension panel.
		return new LnFListadoCell();
	}

	@Override
	public LnFListadoCell buildLookNFeel(){
		return (LnFListadoCell) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("rowCell");
	}

	@Override
	protected Image getIcon() {
		return rowCellIcon;
	}

}
