/*
 * A span of its parent rich text, between a start and an end index.
 */
package com.synezo.prototyper.api.ui.component;

public interface ITextRange extends ICanvasComponent {
	
	@Override
	IRichText getApiParent();
	
	Integer getApiStartIndex();
	
	Integer getApiEndIndex();
	
}
