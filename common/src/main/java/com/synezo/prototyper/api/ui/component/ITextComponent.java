/*
 * A valued component that adds only an auto-fit flag.
 */
package com.synezo.prototyper.api.ui.component;

public interface ITextComponent extends IValuedComponent {
	
	boolean getApiAutoFit();

}
