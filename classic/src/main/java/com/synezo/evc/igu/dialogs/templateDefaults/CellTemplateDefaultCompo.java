/*
 * Defaults panel for table cells, using LnFTableCell feels and the cell key. updateSections shows
 * their dimensions but makes them read-only.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;

public class CellTemplateDefaultCompo extends AbstractTemplateDefaultCompo{
	
	@Override
	protected ElementLookAndFeel createNewFeel() {
		return new LnFTableCell();
	}
	
	@Override
	protected String getBundleKey() {
		return resourceBundle.getString("cell");
	}

}
