/*
 * Stand-in for the GMF runtime's DiagramActionBarContributor, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.ui.part.EditorActionBarContributor;

public abstract class DiagramActionBarContributor extends EditorActionBarContributor {
}
