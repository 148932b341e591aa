/*
 * Stand-in for the GMF runtime's ITreeBranchEditPart: a connection drawn as a branch of a tree.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public interface ITreeBranchEditPart {
}
