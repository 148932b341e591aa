/*
 * Stand-in for the GMF runtime's IDiagramEditDomain: the edit domain of a diagram editor.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

public interface IDiagramEditDomain {
}
