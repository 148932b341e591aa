package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Adds no behaviour; the viewer becomes the target model of CreateOperation.
 */
public class ViewerParametersOperation extends CreateOperation {

	/**
	 * Constructor
	 * @param viewer
	 */
	public ViewerParametersOperation(AbstractModel viewer) {
		super(viewer);
	}

}
