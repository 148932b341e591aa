/*
 * A canvas component that carries a single string value.
 */
package com.synezo.prototyper.api.ui.component;

public interface IValuedComponent extends ICanvasComponent {

	String getApiValue();
}
