package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults panel for table cells; updateSections shows their dimensions read-only.
 */
public class CellTemplateDefaultCompo extends AbstractTemplateDefaultCompo{
	
	@Override
	protected LookNFeel createNewFeel() {
		return new LnFTableCell();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("cell");
	}

}
