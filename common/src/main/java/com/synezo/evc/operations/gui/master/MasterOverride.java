package com.synezo.evc.operations.gui.master;

import com.synezo.evc.model.customComponents.CustomComponentItem;

/**
 * Override operation applied to the master models of a component instance.
 */
public class MasterOverride extends AbstractMasterOverride {

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            Source model.
	 */
	public MasterOverride(CustomComponentItem source) {

		super(source);
		// Only stylable masters of the instance are kept; a null master list yields none.
		this.filterMasters(source.getMasterModels());
	}

}
