package com.synezo.evc.gef.viewers.layout.behavior;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * Root adapter of the layout viewer under which geometry provider keys are held.
 */
public class ProviderHost extends AbstractBehavior {

	/**
	 * Holder kept with a geometry provider type key.
	 */
	public static class ProviderHolder {
	}
}
