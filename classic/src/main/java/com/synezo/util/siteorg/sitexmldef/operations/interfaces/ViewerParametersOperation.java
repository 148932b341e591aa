package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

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

	/** Adds a parameter the viewer fills (CreateOperation.addParameter). */
	protected void a(List parameters, String label, Class clazz, Object value, Object defaultValue,
			boolean required) {
		addParameter(parameters, label, clazz, value, defaultValue, required);
	}

	/** Detaches the created models on undo (detachModels). */
	protected void g() {
		detachModels();
	}

	/** Reattaches the created models on redo (reattachModels). */
	protected void h_3() {
		reattachModels();
	}
}
