/*
 * Stand-in for the GMF runtime's IHintedType: an element type that names the view type (semantic hint) of its elements.
 */
package org.eclipse.gmf.runtime.emf.type.core;

public interface IHintedType extends IElementType {

	String getSemanticHint();
}
