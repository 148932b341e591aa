/*
 * Reuses the item-group modification behaviour unchanged and only overrides the description, read
 * through Hb.getString with the key modifyFormListDescription.
 */
package com.synezo.evc.operations.actions;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class ModifyFormListOperation extends ModifyItemsGroupOperation {

	public ModifyFormListOperation(AbstractModel source) {
		super(source);
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.operations.actions.ModifyItemsGroupOperation#getDescription()
	 */
	@Override
	public String getDescription() {
		return Hb.getString("modifyFormListDescription");
	}


}
