package org.eclipse.fx.ui.workbench.renderers.base;

import org.eclipse.e4.ui.model.application.ui.menu.MMenu;

/**
 * Stand-in for e(fx)clipse's BaseMenuRenderer, which no registry serves. Turns a menu of the
 * workbench model into a toolkit menu that the rendered children are added to.
 *
 * @param <N> the toolkit menu type
 */
public abstract class BaseMenuRenderer<N> {

	/**
	 * Creates the toolkit menu of the model menu, without its children.
	 */
	public abstract N createWidget(MMenu menu);

	/**
	 * Adds a rendered child (a toolkit menu item, separator or sub-menu) at the end of the menu.
	 */
	public abstract void addChild(N menu, Object child);
}
