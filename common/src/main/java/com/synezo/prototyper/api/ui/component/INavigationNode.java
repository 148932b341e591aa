/*
 * A valued component that lists navigation items, element type chosen at the call site.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface INavigationNode extends IValuedComponent {

	<T extends ICanvasComponent> List<T> getApiNavigationItems();
}
