/*
 * Stand-in for the GMF runtime's ITreeBranchEditPart, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public interface ITreeBranchEditPart {
}
