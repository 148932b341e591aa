/*
 * Read-only name and options pair on a ContextModel, which only subclasses or same-package code
 * can create or fill.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

public class ModelHighlightOptions extends ContextModel {

	/**
	 * Transient fields are skipped by Java serialization, so both getters return null after
	 * deserialization.
	 */
	protected transient String name;
	protected transient String options;
		
	protected ModelHighlightOptions() {}
	
	public String getName() {
		return name;
	}
	
	public String getOptions() {
		return options;
	}
}
