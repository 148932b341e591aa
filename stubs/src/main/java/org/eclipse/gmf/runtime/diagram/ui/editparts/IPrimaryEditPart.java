/*
 * Stand-in for the GMF runtime's IPrimaryEditPart: marks the edit parts of a diagram's nodes and connections.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public interface IPrimaryEditPart {
}
