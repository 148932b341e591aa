/*
 * Stand-in for the GMF runtime's IElementType: a kind of model element, named by its id, with the EClass
 * that its elements have.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EClass;

public interface IElementType extends IAdaptable {

	String getId();

	String getDisplayName();

	EClass getEClass();
}
