package org.eclipse.fx.ui.workbench.renderers.base.widget;

/**
 * Stand-in for e(fx)clipse's WMenuItem, which no registry serves; it holds only the member this
 * program calls. The toolkit widget that shows one menu item of the workbench model.
 *
 * @param <N> the toolkit widget type
 */
public interface WMenuItem<N> {

	/**
	 * Returns the toolkit widget.
	 */
	N getWidget();
}
