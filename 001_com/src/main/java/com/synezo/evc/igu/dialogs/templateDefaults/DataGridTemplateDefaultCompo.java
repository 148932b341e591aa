package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFDataGrid;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Defaults panel for data grids, whose dimension section is hidden and never applied.
 */
public class DataGridTemplateDefaultCompo extends AbstractTemplateDefaultCompo {

	@Override
	protected LookNFeel createNewFeel() {
		return new LnFDataGrid();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("dataGrid");
	}
}
