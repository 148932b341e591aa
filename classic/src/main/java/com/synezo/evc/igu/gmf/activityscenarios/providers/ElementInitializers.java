package com.synezo.evc.igu.gmf.activityscenarios.providers;

/**
 * The base of the diagram's element types, the place for initial feature values of new elements.
 * The activity scenario elements start with none: their create commands name them.
 */
public class ElementInitializers {

	protected ElementInitializers() {
	}
}
