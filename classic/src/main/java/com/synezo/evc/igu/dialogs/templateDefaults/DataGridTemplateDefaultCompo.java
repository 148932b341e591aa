/*
 * Defaults panel for data grids, using FullLookAndFeel2 feels and the dataGrid key.
 * supportsDimensions rejects this feel, so no dimensions section shows.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel2;

public class DataGridTemplateDefaultCompo extends AbstractTemplateDefaultCompo {

	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new FullLookAndFeel2();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("dataGrid");
	}
}
