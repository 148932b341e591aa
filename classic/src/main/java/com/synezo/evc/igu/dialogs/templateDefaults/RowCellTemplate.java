package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;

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
	protected ElementLookAndFeel createLookNFeel() {
		// As an ListadoCellLookAndFeel, this look makes applyLookNFeel disable width editing in the
		// dimension panel.
		return new ListadoCellLookAndFeel();
	}

	@Override
	public ListadoCellLookAndFeel buildLookNFeel(){
		return (ListadoCellLookAndFeel) super.buildLookNFeel();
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
