package com.synezo.evc.igu.gmf.activityscenarios.navigator;

import org.eclipse.gmf.runtime.notation.View;

/**
 * A navigator item that shows one view of a scenario diagram.
 */
public class ActivityScenariosNavigatorItem {

	/**
	 * View shown by the item
	 */
	private final View view;

	public ActivityScenariosNavigatorItem(final View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
