/*
 * Stand-in for the GMF runtime's DiagramNotationType: the element types of notation-only views (the note).
 */
package org.eclipse.gmf.runtime.diagram.ui.type;

import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;

public class DiagramNotationType {

	public static final IHintedType NOTE = (IHintedType) ElementTypeRegistry.getInstance().getType("org.eclipse.gmf.runtime.diagram.ui.note_Note");
}
