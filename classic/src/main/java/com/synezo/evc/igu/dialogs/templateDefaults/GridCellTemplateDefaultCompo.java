/*
 * Defaults panel for grid cells, using FixedLayoutLookAndFeel feels and the gridCell key.
 * supportsDimensions rejects this feel, so dimensions are neither shown nor written back.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FixedLayoutLookAndFeel;

public class GridCellTemplateDefaultCompo extends AbstractTemplateDefaultCompo {
	
	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new FixedLayoutLookAndFeel();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("gridCell");
	}
}
