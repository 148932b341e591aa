package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFGridCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults panel for grid cells, which, like data grids, get no dimension section.
 */
public class GridCellTemplateDefaultCompo extends AbstractTemplateDefaultCompo {
	
	@Override
	protected LookNFeel createNewFeel() {
		return new LnFGridCell();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("gridCell");
	}
}
